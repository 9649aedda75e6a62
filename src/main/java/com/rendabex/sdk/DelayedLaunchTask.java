/*
 * Sleeps three seconds on a background thread, then on the UI thread dismisses the dialog if it is
 * still showing and, only when openHall is TRUE, starts RendaBex with isFromSingleScore set.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.norvavel.rendabex.RendaBex;

/**
 * Leaves the upload-success dialog up for a moment, closes it and (openHall) opens the hall, which
 * then loads its state before its main menu.
 */
final class DelayedLaunchTask extends AsyncTask {
	private final AlertDialog dialog;
	private final Activity activity;
	private final Boolean openHall;

	DelayedLaunchTask(GameHallServiceImpl owner, AlertDialog dialog, Activity activity, Boolean openHall) {
		this.dialog = dialog;
		this.activity = activity;
		this.openHall = openHall;
	}

	protected final Object doInBackground(Object... params) {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			// An interrupt ends the sleep early and restores the flag; the task still returns null
			// normally.
			Thread.currentThread().interrupt();
		}
		return null;
	}

	protected final void onPostExecute(Object result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// Boolean.TRUE.equals treats a null openHall as false.
		if (Boolean.TRUE.equals(openHall)) {
			Intent intent = new Intent(activity, RendaBex.class);
			intent.putExtra("isFromSingleScore", true);
			activity.startActivity(intent);
		}
	}
}
