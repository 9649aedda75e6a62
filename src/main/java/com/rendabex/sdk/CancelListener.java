/*
 * Cancels an AsyncTask, with interruption, when its dialog is cancelled, but only if it was built
 * with cancelable true; neither constructor keeps its page or owner argument, which only tells the
 * two apart.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class CancelListener implements DialogInterface.OnCancelListener {
	private final boolean cancelable;
	private final AsyncTask task;

	CancelListener(PlayerInfoPage page, boolean cancelable, AsyncTask task) {
		this.cancelable = cancelable;
		this.task = task;
	}

	CancelListener(GameHallServiceImpl owner, boolean cancelable, AsyncTask task) {
		this.cancelable = cancelable;
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		if (this.cancelable)
			this.task.cancel(true);
	}
}
