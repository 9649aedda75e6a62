/*
 * Serves as the only button of the battle result dialog that BattleResultCallback builds and
 * passes in.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvavel.rendabex.RendaBex;

/**
 * Closes the result dialog, then returns to the RendaBex hall activity.
 */
final class BackToHallClickListener implements DialogInterface.OnClickListener {
	private final AlertDialog dialog;
	private final Activity activity;
	BackToHallClickListener(BattleResultCallback battleResultCallback, AlertDialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cancels the dialog given to the constructor, not the one given to onClick. The two are
		// the same result dialog when wired as BattleResultCallback does.
		this.dialog.cancel();
		// No intent flags are added, and the current activity is not finished here.
		Intent intent = new Intent(activity, RendaBex.class);
		activity.startActivity(intent);
	}
}
