/*
 * The constructor only reads the id. run waits until the hall's login completes, then runs
 * CmdRecorderThread's body on this thread rather than starting a new one.
 */
package com.rendabex.sdk;

import android.content.Intent;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

/**
 * Started when the hall opens from a push notification: reports the opened message (the id the
 * notification's intent carries as "msgid") to the hall server as a client command code.
 */
public final class MsgPushAlterThread extends Thread {
	private final String msgId;

	public MsgPushAlterThread(RendaBex game, Intent intent) {
		this.msgId = intent.getStringExtra("msgid");
	}

	@Override
	public final void run() {
		Apis.getInstance().awaitLogin();
		new CmdRecorderThread(Apis.getInstance(), msgId).run();
	}
}
