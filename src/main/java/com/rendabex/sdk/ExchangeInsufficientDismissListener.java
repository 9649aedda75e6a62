/*
 * Listener for the exchange dialog's insufficient-medals button; onClick is empty, so pressing it
 * only closes the dialog.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

 final class ExchangeInsufficientDismissListener implements
	DialogInterface.OnClickListener {
	ExchangeInsufficientDismissListener(ExchangeDialogListener owner) {
		super();
	}

	public final void onClick(final DialogInterface dialog, int which) {
	}
}
