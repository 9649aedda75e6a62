/*
 * Runs an AdListRequest in the background and hands its result to a ResultCallback on the UI
 * thread, after onPreExecute has checked for an active network. When the task is cancelled,
 * AsyncTask calls onCancelled instead of onPostExecute, so the callback is not reached when there
 * is no network.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 加载广告的异步任务
 * 
 *
 */
final class AdLoadTask extends AsyncTask {

	private final ResultCallback callback;
	private final AdListRequest request;
	private BaseAdView view;

	AdLoadTask(BaseAdView view, AdListRequest request, ResultCallback callback) {
		this.view = view;
		this.request = request;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object[] objects) {
		Object result = null;
		// A null request cancels the task and returns null, so onPostExecute does not run.
		if (request == null) {
			Toast.makeText(view.context, "回调不能为空", Toast.LENGTH_SHORT);
			cancel(true);
			return result; 
		}
		try {
			// Any exception from the request is swallowed, and the callback then receives null.
			result = request.execute();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object param) {
		callback.onResult(param);
	}

	@Override
	protected final void onPreExecute() {
		ConnectivityManager manager = (ConnectivityManager) view.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// The device counts as offline when there is no active network or when that network
		// reports itself unavailable.
		if (!(network != null && network.isAvailable())) {
			view.showToast("您的网络不可用，请检查网络!");
			cancel(true);
		}
	}
}
