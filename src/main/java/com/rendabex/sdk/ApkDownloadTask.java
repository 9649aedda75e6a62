/*
 * Downloads an APK in the background into a sampleadapk folder under the storage directory and
 * reports its progress in a status-bar notification. The constructor posts the first notification.
 * doInBackground streams the file and sends bundles to DownloadProgressHandler: flag 1 means
 * progress, flag 2 means done and carries the file path, and flag 3 means failure. The url field
 * holds the value parsed with Integer.parseInt to key the notification and pending intents, so it
 * must be numeric.
 */
package com.rendabex.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class ApkDownloadTask extends
        AsyncTask {
    private static final String downloadSubdir = File.separator + "sampleadapk";

    public ApkDownloadTask(Context context, String url) {
        this.context = context;
        this.url = url;
        notification = new Notification();
        notification.icon = android.R.drawable.stat_notify_chat;
        intent = new Intent();

        // A non-numeric url throws NumberFormatException from the constructor, before any
        // notification is shown.
        pendingIntent = PendingIntent.getActivity(context,
                Integer.parseInt(url), intent, Integer.parseInt(url));
        notification.setLatestEventInfo(context, "正在下载，请稍候...","", pendingIntent);

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Adding the parsed url to notificationIdBase gives each download its own notification id,
        // and the handler updates the notification under that same id.
        notificationManager.notify(notificationIdBase + Integer.parseInt(url),
                notification);
        System.gc();
    }

    String url;

    String adTitle = "";

    int notificationIdBase = 2131073424;

    Context context;

    NotificationManager notificationManager;

    Notification notification = null;
    Intent intent = null;

    PendingIntent pendingIntent;

    @Override
    protected final Object doInBackground(Object... params) {
        URL fileUrl = null;
        InputStream is = null;

        int downloadFileSize = 0;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        String adFileName = "";
        File file = null;
        // params must hold the APK URL and then the title. Any later elements, such as the id that
        // DownloadRunnable passes, are not read.
        String apkUrl = (String) params[0];
        adTitle = (String) params[1];
        // The file name is everything after the last slash, so a path ending in /b.apk gives
        // b.apk, and a URL ending in a slash gives an empty name.
        adFileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        try {
            fileUrl = new URL(apkUrl);
            URLConnection conn = fileUrl
                    .openConnection();
            conn.connect();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is);

            int totalFileSize = conn.getContentLength();

            Message msg;
            Bundle bundle = new Bundle();

            String storageDir = StorageUtil.getStorageDir();

            file = new File(storageDir + downloadSubdir);
            // mkdir creates only the last folder level, so the storage directory itself must
            // already exist.
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(storageDir + downloadSubdir + File.separator + adFileName);
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            // Progress reports are throttled. The first one is sent once percent goes past 20, and
            // each report raises the threshold by 10, so a jump of several steps in one chunk is
            // caught up over the following chunks.
            int reportedPercent = 10;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                downloadFileSize += len;
                // The long cast keeps downloadFileSize*100 from overflowing. When the server sends
                // no length, getContentLength returns -1, percent goes negative, and no progress
                // reports are sent.
                int percent = (int) ((long) downloadFileSize * 100 / totalFileSize);
                if (percent - 10 > reportedPercent) {
                    reportedPercent = reportedPercent + 10;
                    bundle.putInt("processInfo", percent);
                    bundle.putString("adtitle", adTitle);
                    bundle.putInt("flag", 1);
                    msg = new Message();
                    // Each progress message gets a copy of the bundle, because this thread keeps
                    // changing the same bundle while the handler reads earlier ones.
                    msg.setData(new Bundle(bundle));
                    handler.sendMessage(msg);
                }

                try {
                    // A 30 ms pause for each chunk of up to 1024 bytes limits the speed to about
                    // 34 KB per second.
                    Thread.sleep(30);
                } catch (Exception ex) {
                }
            }
            // The completion message reuses the bundle, so it also carries the last processInfo;
            // the handler relies only on the flag.
            msg = new Message();
            bundle.putString("adtitle", adTitle);
            bundle.putInt("flag", 2);
            bundle.putString("fullfilename", storageDir + downloadSubdir + File.separator + adFileName);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (MalformedURLException e) {
            // On failure nothing is deleted. The returned File may be the folder or a partly
            // written file.
            handler.sendMessage(failedMessage());
        } catch (IOException e) {
            handler.sendMessage(failedMessage());
        } finally {
            // Each stream is closed in its own try, so an error closing one does not stop the
            // others from being closed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }

        return file;
    }

    /** Tells the handler that the download failed (flag 3). */
    private static Message failedMessage() {
        Message msg = new Message();
        // getData creates an empty bundle when the message has none, so the flag is stored in the
        // message's own data.
        msg.getData().putInt("flag", 3);
        return msg;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * A field initializer runs before the constructor body, so this Handler binds to the Looper of
     * the constructing thread; DownloadRunnable prepares a Looper for exactly this.
     */
    private Handler handler = new DownloadProgressHandler(this);

}
