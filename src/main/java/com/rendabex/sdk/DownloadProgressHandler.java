/*
 * Updates a download's status-bar notification from the bundles that ApkDownloadTask sends. Flag 1
 * shows progress and flag 3 shows failure. Any other flag counts as completion and points the
 * notification at an install intent for the saved APK. It reads and changes the task's
 * notification, intent and pending intent, and always reposts under the same id, so each message
 * replaces the previous state.
 */
package com.rendabex.sdk;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class DownloadProgressHandler extends Handler {

    DownloadProgressHandler(final ApkDownloadTask o) {
        owner = o;
    }

    private ApkDownloadTask owner;

    @Override
    public final void handleMessage(Message msg) {

        Bundle data = msg.getData();
        String adTitle = data.getString("adtitle");
        // Progress uses adtitle from the bundle, while failure and completion use the task's
        // adTitle field; the failure bundle carries no adtitle.
        if (1 == data.getInt("flag")) {
            int percent = data.getInt("processInfo");
            owner.notification.setLatestEventInfo(owner.context, adTitle + "正在下载",
                    "已下载" + percent + "%", owner.pendingIntent);
            owner.notificationManager.notify(owner.notificationIdBase + Integer.parseInt(owner.url),
                    owner.notification);
            

        } else if (3 == data.getInt("flag")) {
            // FLAG_AUTO_CANCEL lets a tap dismiss the final notification, and assigning it
            // replaces any flags set before.
            owner.notification.flags = Notification.FLAG_AUTO_CANCEL;
            owner.notification.setLatestEventInfo(owner.context, "下载失败", "《" + owner.adTitle + "》"
                    + "下载失败", owner.pendingIntent);
            owner.notificationManager.notify(owner.notificationIdBase + Integer.parseInt(owner.url),
                    owner.notification);
        } else {
            owner.notification.flags = Notification.FLAG_AUTO_CANCEL;
            String fullfilename = data.getString("fullfilename");
            Uri uri = Uri.fromFile(new File(fullfilename));

            owner.intent.setAction(Intent.ACTION_VIEW);
            // The APK MIME type on a file URI makes the tapped notification open the package
            // installer.
            owner.intent.setDataAndType(uri, "application/vnd.android.package-archive");

            PendingIntent open = PendingIntent.getActivity(owner.context, Integer.parseInt(owner.url), owner.intent,
                            Integer.parseInt(owner.url));
            owner.notification.setLatestEventInfo(owner.context, "下载完成！", "《" + owner.adTitle + "》"
                    + "下载完成，立即安装吧！", open);
            owner.notification.flags = Notification.FLAG_AUTO_CANCEL;
            owner.notificationManager
                    .notify(owner.notificationIdBase + Integer.parseInt(owner.url), owner.notification);
        }
        super.handleMessage(msg);
    }
}
