/*
 * Handles the delayed message posted after an ad is tapped. It closes the download notice and
 * starts a DownloadCheckTask for the ad, without reading the message's contents.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class DownloadDialogHandler extends Handler {

    DownloadDialogHandler(AdClickListener o, final AlertDialog dialog, final AdItem ad){
        owner = o;
        this.dialog = dialog;
        this.ad = ad;
    }
    AdClickListener owner;
    private final AlertDialog dialog;
    private final AdItem ad;
    @Override
    public final void handleMessage(Message msg) {
        // 下载
        dialog.cancel();
        new DownloadCheckTask(this,
                ad).execute();

    }
}
