/*
 * AlertDialog buttons dismiss the dialog themselves, so the empty onClick still closes it.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

/**
 * A dialog button that only closes the dialog.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

	NoOpClickListener(GameHallServiceImpl owner) {
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
