/*
 * Key listener that reports every key event as handled, so the dialog it is set on ignores keys,
 * Back included.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

final class FirstUploadDialogKeyBlocker implements OnKeyListener {

    FirstUploadDialogKeyBlocker(ScoreSubmitResultCallback scoreSubmitResultCallback) {
       
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }

}
