/*
 * Handles a click in the download dialog. When external storage is mounted, the controller's page
 * runs a FileDownloader in the background under a progress message and passes its result to
 * OpenFileCallback. Otherwise the page shows a storage-error toast.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;
import android.os.Environment;

final class DownloadDialogListener implements DialogInterface.OnClickListener {

	DownloadClickListener controller;
	private final GameInfo info;

    DownloadDialogListener(DownloadClickListener controller, GameInfo info) {
		this.controller = controller;
		this.info = info;
	}

    @Override
	public final void onClick(DialogInterface dialog, int which) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			controller.page.loadAsync("正在下载 " + info.gameName,
					new FileDownloader(this, info), new OpenFileCallback(this));
		} else {
			controller.page.showToast("SD卡读取错误..");
		}
	}

}
