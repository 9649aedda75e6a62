/*
 * Cancel-button listener for a download dialog: it keeps only the dialog and cancels it on click,
 * so any cancel listener set on that dialog runs.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {

    private final AlertDialog dialog;

    DownloadCancelListener(final DownloadClickListener listener,
            final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface,
            final int which) {
        // Cancels the stored dialog, which is the one whose button was clicked.
        this.dialog.cancel();
    }

}
