/*
 * Consumes every key event on its dialog, Back included, by returning true, so no key can dismiss
 * it.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyBlockListener implements DialogInterface.OnKeyListener {
	KeyBlockListener( BeanWinCallback callback ) {
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
