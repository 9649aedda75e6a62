package com.rendabex.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	BackKeyListener(MainMenuPage host) {
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Swallows the back, search and menu keys.
		return 4 == keyCode || 84 == keyCode || 82 == keyCode;
	}
}
