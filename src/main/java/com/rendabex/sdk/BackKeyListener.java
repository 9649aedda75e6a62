/*
 * Dialog key listener that reports the back, search and menu keys as handled, so the dialog's
 * default handling of those keys does not run. All other keys pass through, and the host argument
 * is not kept.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	BackKeyListener(MainMenuPage host) {
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Swallows the back, search and menu keys.
		return KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_MENU == keyCode;
	}
}
