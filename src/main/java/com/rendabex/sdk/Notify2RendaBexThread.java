package com.rendabex.sdk;

import android.content.Context;
import android.content.Intent;

import com.norvavel.rendabex.Notify2RendaBexReceiver;

/**
 * Started after a pushed app was launched from its notification; nothing is reported yet, so it
 * ends at once.
 */
public final class Notify2RendaBexThread extends Thread {

	public Notify2RendaBexThread(Notify2RendaBexReceiver receiver, Intent intent, Context context) {
	}
}
