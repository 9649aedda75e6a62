/*
 * Runs when a banner image is tapped. It shows a download notice with the ad's title, description
 * and size. After a delay it asks DownloadDialogHandler to close the notice and start the download
 * check.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

final class AdClickListener implements OnClickListener {

    AdListCallback owner;

    private final AdItem ad;

    AdClickListener(final AdListCallback o, final AdItem item) {
        owner = o;
        ad = item;
    }

    @Override
    public final void onClick(final View v) {
        final AlertDialog dialog = new AlertDialog.Builder(owner.owner.context).create();
        dialog.setTitle("下载提示");
        final StringBuffer buf = new StringBuffer();
        buf.append("正在下载" + ad.title).append("\n");
        buf.append(ad.desc).append("\n");
        // The size is shown as megabytes, and the M suffix is added here rather than taken from
        // the item.
        buf.append("大小：" + ad.size).append("M\n");
        dialog.setMessage(buf.toString());
        dialog.show();
        final DownloadDialogHandler handler = new DownloadDialogHandler(this, dialog,  ad);
        final Message msg = new Message();
        final Bundle bundle = new Bundle();
        bundle.putString("ad_url", ad.src);
        msg.setData(bundle);
        // The 2000 ms delay keeps the notice on screen for two seconds. The handler ignores this
        // bundle and uses the ad it was built with.
        handler.sendMessageDelayed(msg, 2000);

    }
}
