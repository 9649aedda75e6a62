// Stand-in for the Domob ad SDK's location lookup: looks nothing up.
package com.rendabex.sdk;

import android.content.Context;

public final class LocationTask implements Runnable {

	public LocationTask(Context context) {
	}

	public void run() {
	}
}
