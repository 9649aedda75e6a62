/*
 * Runs on a new thread that gets its own Looper, so ApkDownloadTask's handler can bind to it, and
 * then starts the download. Looper.loop blocks, which keeps the thread alive to deliver progress
 * messages.
 */
package com.rendabex.sdk;

import android.os.Looper;

final class DownloadRunnable implements Runnable {

    DownloadRunnable(final DownloadCheckTask o, final AdItem ad, final String path) {
        owner = o;
        this.ad = ad;
        this.path = path;
    }

    private DownloadCheckTask owner;
    private final AdItem ad;
    private final String path;

    @Override
    public final void run() {
        Looper.prepare();
        new ApkDownloadTask(owner.owner.owner.owner.owner.context, ad.id).execute(path,
                        ad.title,ad.id);
        Looper.loop();
    }

}
