/*
 * Click handler for a download confirmation view. It hides the owner's ad view, reports a
 * confirm_download event with the owner's ad id, then passes the stored url and context to
 * AdController.downloadUrl.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.view.View;

final class ConfirmDownloadClickListener implements View.OnClickListener {
    private String url;
    private Context context;
    private AdController owner;

    ConfirmDownloadClickListener(AdController owner, String url, Context context) {
        this.owner = owner;
        this.url = url;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        this.owner.adView.hide();
        AdController.reportEvent(this.owner, "confirm_download", this.owner.adInfo.adId);
        AdController.downloadUrl(this.owner, this.url, this.context);
    }
}
