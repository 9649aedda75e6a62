/*
 * Continue-button listener for the exchange success dialog; the owner is not kept and onClick does
 * nothing.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class ExchangeResultDismissListener implements
			DialogInterface.OnClickListener {

		ExchangeResultDismissListener(ExchangeResultCallback owner) {
			super();
		}

		public final void onClick(final DialogInterface dialog,
				final int which) {
		}
	}
