/*
 * doInBackground runs off the main thread and may block there waiting for the login; onPostExecute
 * runs on the main thread, so the callback may touch views. Any exception, including one from the
 * login wait, is logged under GameHallServiceImpl_doAsync and becomes a null result, so callbacks
 * must handle null.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.norvavel.rendabex.apis.Apis;

/**
 * GameHallServiceImpl's background request: runs the task (after the login; an exception
 * yields null), then dismisses the progress dialog and hands the result to the callback.
 */
class ServiceAsyncTask extends AsyncTask {
	private final Task task;
	final ProgressDialog progressDialog;
	private final ResultCallback callback;

	ServiceAsyncTask(GameHallServiceImpl owner, Task task, Activity activity,
			ProgressDialog progressDialog, ResultCallback callback) {
		this.task = task;
		this.progressDialog = progressDialog;
		this.callback = callback;
	}

	protected final Object doInBackground(Object... params) {
		try {
			Apis.getInstance().awaitLogin();
			return task.call();
		} catch (Exception e) {
			Log.d("GameHallServiceImpl_doAsync", e.toString());
			return null;
		}
	}

	protected final void onPostExecute(Object result) {
		// A null dialog means the request ran without a progress dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		callback.onResult(result);
	}
}
