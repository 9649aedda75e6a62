/*
 * Receives the downloader's result. When a File is present, it opens the file with a view intent
 * typed by the file's MIME type; a null result shows a download-failed toast.
 */
package com.rendabex.sdk;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class OpenFileCallback implements ResultCallback {

	private DownloadDialogListener parent;

    OpenFileCallback(DownloadDialogListener parent) {
		this.parent = parent;
	}
    @Override
	public final void onResult(Object result) {
		File file = (File)result;
		if (file != null) {
			Intent intent = new Intent();
			// Starts the viewer as a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = SdkUtils.getMimeType(file);
			intent.setDataAndType(Uri.fromFile(file), type);
			parent.controller.page.game.startActivity(intent);
		} else {
			parent.controller.page.showToast("下载失败..");
		}
	}
}
