/*
 * Dialog button handler that only cancels its dialog; the ScoreSubmitResultCallback passed to the
 * constructor is not stored.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	DismissClickListener(ScoreSubmitResultCallback owner) {
	}

    @Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
