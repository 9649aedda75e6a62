/*
 * Only adds the progress dialog: built on the page's game activity, given the message in the
 * constructor and shown in onPreExecute before the background work.
 */
package com.rendabex.sdk;

import android.app.ProgressDialog;

/**
 * A page's request: a progress dialog with the message while the task runs in the background
 * (after the login), then the result (null on an exception) to the listener on the UI thread.
 */
final class DialogRequestTask extends ServiceAsyncTask {

	DialogRequestTask(BasePage page, String message, Task task, ResultCallback listener) {
		super(null, task, page.game, new ProgressDialog(page.game), listener);
		progressDialog.setMessage(message);
	}

	protected final void onPreExecute() {
		progressDialog.show();
	}
}
