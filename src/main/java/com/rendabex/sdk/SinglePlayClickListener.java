/*
 * Play-again button of the charge dialog. It cancels that dialog, then asks the SDK to start a new
 * single-player game on the same activity.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

final class SinglePlayClickListener implements DialogInterface.OnClickListener {
	
	private ScoreSubmitResultCallback owner;
	private final Activity activity;
	SinglePlayClickListener(ScoreSubmitResultCallback callback, Activity activity) {
		this.owner = callback;
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		owner.sdk.startSingleGame(this.activity);
	}
}
