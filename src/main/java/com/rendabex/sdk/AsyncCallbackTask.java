/*
 * Runs an AdRewardRequest's getResult off the UI thread and hands its value to a ResultCallback on
 * the UI thread, dismissing the given progress dialog first. doInBackground produces the value,
 * which is null when the request is absent or throws, and onPostExecute delivers it.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

final class AsyncCallbackTask extends AsyncTask {

	private final AdRewardRequest action;
	private final Activity activity;
	private final ProgressDialog progressDialog;
	private final ResultCallback resultCallback;

	AsyncCallbackTask(PlayerInfoPage page, AdRewardRequest action, Activity activity,
			ProgressDialog progressDialog, ResultCallback callback) {
		this.action = action;
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.resultCallback = callback;
	}

	protected final Object doInBackground(Object... params) {
		Object result = null;
		// With no request the task cancels itself, and a cancelled AsyncTask runs onCancelled
		// instead of onPostExecute, so resultCallback is not called on this path.
		if (this.action == null) {
			Toast.makeText(this.activity, "回调不能为空", Toast.LENGTH_SHORT);
			cancel(true);
		} else {
			try {
				result = this.action.getResult();
			} catch (Exception e) {
				Log.d("GameHallServiceImpl_doAsync", e.toString());
			}
		}
		return result;
	}

	protected final void onPostExecute(Object result) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		// Called with null as well as with a real value, so every ResultCallback has to accept
		// null.
		resultCallback.onResult(result);
	}
}
