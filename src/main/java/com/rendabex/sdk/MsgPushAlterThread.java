package com.rendabex.sdk;

import android.content.Intent;

import com.norvavel.rendabex.RendaBex;

/**
 * Started when the hall opens from a push notification; the notification carries nothing to act
 * on yet, so it ends at once.
 */
public final class MsgPushAlterThread extends Thread {

	public MsgPushAlterThread(RendaBex game, Intent intent) {
	}
}
