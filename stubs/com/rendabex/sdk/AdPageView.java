// Stand-in for the Domob ad SDK's page of one ad: an empty view.
package com.rendabex.sdk;

import android.content.Context;
import android.view.View;

public class AdPageView extends View {

	public AdPageView(Context context) {
		super(context);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void destroy() {
	}
}
