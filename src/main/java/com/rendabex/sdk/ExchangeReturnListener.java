/*
 * Return-button listener for the exchange cost dialog; it keeps no state and its onClick is empty.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class ExchangeReturnListener implements DialogInterface.OnClickListener {

		ExchangeReturnListener(ExchangeConfirmClickListener owner) {
		}

		public final void onClick(final DialogInterface dialog,
				final int which) {
		}
	}
