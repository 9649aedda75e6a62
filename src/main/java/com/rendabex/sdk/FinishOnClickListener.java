package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialog button handler that closes the dialog and, for a page of type 1, also finishes the game.
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {

	private MainMenuPage host;

	private final AlertDialog dialog;

	FinishOnClickListener(final MainMenuPage host, final AlertDialog dialog) {
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface,
			final int whichButton) {
		this.dialog.cancel();
		// The dialog is cancelled first in every case.
		if (1 == this.host.pageType) {
			this.host.game.finish();
		}
	}
}
