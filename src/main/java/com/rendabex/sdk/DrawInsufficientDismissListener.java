/*
 * Listener for the draw dialog's insufficient-medals button; its empty onClick just lets the
 * dialog close.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

		final  class DrawInsufficientDismissListener implements
	DialogInterface.OnClickListener {
	
	
	
		DrawInsufficientDismissListener(DrawDialogListener owner) {
		super();
	}

	public final void onClick(final DialogInterface dialog, int which) {
		}
	}
