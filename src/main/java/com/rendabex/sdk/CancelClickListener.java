package com.rendabex.sdk;

import android.content.DialogInterface;

/**
 * No action on click; only the dialog's own default handling applies.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
