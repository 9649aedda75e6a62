/*
 * Continue-button listener for the draw result dialog; the owner is discarded and onClick does
 * nothing.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

		final  class DrawResultDismissListener implements
	DialogInterface.OnClickListener {

		DrawResultDismissListener(DrawResultCallback owner) {
			super();
		}

		public final void onClick(DialogInterface dialog, int which) {
		}
	}
