/*
 * Bound to the main looper, so runnables posted to it run on the main thread, whichever thread
 * created it.
 */
package com.rendabex.sdk;

import android.os.Handler;
import android.os.Looper;

import com.norvavel.rendabex.MsgPushInfoService;

/**
 * The push service's handler on the main thread.
 */
public final class ServiceHandler extends Handler {

	public ServiceHandler(MsgPushInfoService service) {
		super(Looper.getMainLooper());
	}
}
