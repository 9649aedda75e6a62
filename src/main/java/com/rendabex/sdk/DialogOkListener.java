/*
 * Click handler for the 确定 button of the failure dialog that ExchangeClickListener.onClick shows.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;

final class DialogOkListener implements
		android.content.DialogInterface.OnClickListener {

	DialogOkListener(ExchangeClickListener owner) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
