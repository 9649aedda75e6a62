/*
 * Checks in the background whether an ad's APK is already on storage, then acts on the result on
 * the UI thread. resolveLocalFile asks AdFetcher for the real APK URL and returns the marker "1"
 * when a file named after the URL's last segment already exists. onPostExecute shows a toast for
 * "1" and ignores null or empty results. Otherwise it records the action with TomAdView.manager
 * and starts a DownloadRunnable, but only if external storage is mounted.
 */
package com.rendabex.sdk;

import android.os.AsyncTask;
import android.os.Environment;

import com.norvavel.ad.sdk.TomAdView;

import java.io.File;

final class DownloadCheckTask extends
        AsyncTask {

    DownloadCheckTask(DownloadDialogHandler o, final AdItem ad) {
        owner = o;
        this.ad = ad;
    }

    DownloadDialogHandler owner;

    private final AdItem ad;

    private String resolveLocalFile() {
        
        String downloadUrl = "";
        AdFetcher fetcher = new AdFetcher(owner.owner.owner.owner.context);
        try {
            // A RuntimeException is printed and leaves downloadUrl empty.
            downloadUrl = fetcher.fetchApkUrl(ad.src);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        
        // The name matches the one ApkDownloadTask saves under, in the same sampleadapk folder, as
        // long as File.separator is a slash.
        final String adFileName = downloadUrl.substring(downloadUrl
                .lastIndexOf(File.separator) + 1);
        File file = new File(StorageUtil.getStorageDir() + File.separator + "sampleadapk"
                + File.separator + adFileName);
        if (file.exists()) {
            downloadUrl = "1";
        }
        return downloadUrl;

    }

    @Override
    protected final Object doInBackground(Object... params) {

        return resolveLocalFile();

    }

    @Override
    protected final void onPostExecute(Object msg) {

        final String result = (String) msg;
        if ("1".equals(result)) {// 该软件已经下载

            owner.owner.owner.owner.showToast("该软件已经下载");
        } else {

            if (result != null && (!"".equals(result))) {

                if (TomAdView.manager != null) {
                    TomAdView.manager.onPair("2", ad.id);
                }
                // 下载
                final String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    new Thread(new DownloadRunnable(this, ad, result)).start();
                } else {
                    owner.owner.owner.owner.showToast("SD卡读取错误..");
                }

            }
        }

    }

}
