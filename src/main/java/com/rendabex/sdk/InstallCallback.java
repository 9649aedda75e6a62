/*
 * Handles the result of the update download. A non-null File is opened through an ACTION_VIEW
 * intent typed by SdkUtils.getMimeType, so the system chooses the handler. A null result shows a
 * failure toast.
 */
package com.rendabex.sdk;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class InstallCallback implements ResultCallback {
	private UpdateClickListener download;

	InstallCallback(UpdateClickListener download) {
		this.download = download;
	}

	@Override
	public final void onResult(Object result) {
		File file = (File)result;
		if(file != null) {
			Intent intent = new Intent();
			// NEW_TASK allows startActivity to launch the viewer in a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String mimeType = SdkUtils.getMimeType(file);
			intent.setDataAndType(Uri.fromFile(file), mimeType);
			this.download.host.game.startActivity(intent);
		} else {
			this.download.host.showToast("下载失败..");
		}

		// Whatever the download outcome, a host with pageType 1 finishes the game activity after
		// this point.
		if(1 == this.download.host.pageType) {
			this.download.host.game.finish();
		}

	}
}
