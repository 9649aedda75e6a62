package com.rendabex.sdk;

import android.content.DialogInterface;

/**
 * Button listener that only dismisses the dialog it belongs to. The task argument is not stored.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
	DialogDismissListener(BindPhoneDialogTask task) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
