/*
 * The constructor keeps the application context, which stays valid after the receiver's onReceive
 * returns, and reads the packagename extra. run initializes Apis with that context and blocks
 * until the login completes. It then runs CmdRecorderThread's body on this thread with the package
 * name.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.content.Intent;

import com.norvavel.rendabex.Notify2RendaBexReceiver;
import com.norvavel.rendabex.apis.Apis;

/**
 * Started after a pushed app was launched from its notification: reports the package name to the
 * hall server as a client command code (logging in first when the hall has not started yet).
 */
public final class Notify2RendaBexThread extends Thread {
	private final Context context;
	private final String packageName;

	public Notify2RendaBexThread(Notify2RendaBexReceiver receiver, Intent intent, Context context) {
		this.context = context.getApplicationContext();
		this.packageName = intent.getStringExtra("packagename");
	}

	@Override
	public final void run() {
		Apis.getInstance().init(context);
		Apis.getInstance().awaitLogin();
		new CmdRecorderThread(Apis.getInstance(), packageName).run();
	}
}
