/*
 * Dialog button handler that only cancels its dialog; the UploadScoreClickListener passed to the
 * constructor is not stored.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	CancelClickListener(UploadScoreClickListener owner) {
	}

    @Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
