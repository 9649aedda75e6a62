/*
 * Handles the OK button of the activation success dialog: it closes the dialog, stores the
 * "activited" flag as true in the "rendabex" preferences, then has the SDK check the SIM state.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

final class ActivationDialogClickListener implements DialogInterface.OnClickListener {
	
	private ActivationSuccessHandler owner;
	private final Activity activity;
	ActivationDialogClickListener(ActivationSuccessHandler owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.sdk.context.getSharedPreferences("rendabex", 0).edit().putBoolean("activited", true).commit();
		owner.sdk.checkSimState(activity);
	}
}
