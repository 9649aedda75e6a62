/*
 * Return-button listener for the draw cost dialog; it stores nothing and onClick is empty.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

		final  class DrawReturnListener implements
	DialogInterface.OnClickListener {

		DrawReturnListener(DrawConfirmListener owner) {
		}

		public final void onClick(final DialogInterface dialog,
				final int which) {
		}
	}
