/*
 * Dialog button handler that shows a short toast, reports confirm_download with the owner's ad id,
 * then passes the stored url and context to AdController.downloadUrl. It matches
 * ConfirmDownloadClickListener's report and download, but it does not hide the ad view.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

final class StartDownloadClickListener implements DialogInterface.OnClickListener {
    private Context context;
    private String url;
    private AdController owner;

    StartDownloadClickListener(AdController owner, Context context, String url) {
        this.owner = owner;
        this.context = context;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The text reads "start download".
        Toast.makeText(this.context, "开始下载", Toast.LENGTH_SHORT).show();
        AdController.reportEvent(this.owner, "confirm_download", this.owner.adInfo.adId);
        AdController.downloadUrl(this.owner, this.url, this.context);
    }
}
