package com.rendabex.sdk;

import android.content.DialogInterface;

/**
 * Does nothing on click beyond the dialog's own default handling.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
