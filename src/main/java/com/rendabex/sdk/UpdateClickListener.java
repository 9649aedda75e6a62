/*
 * Dialog button listener that downloads the update described by its RoomInfo. It runs
 * UpdateDownloadTask through loadAsync and passes the result to InstallCallback, which reaches the
 * host through this listener's host field.
 */
package com.rendabex.sdk;

import android.content.DialogInterface;
import android.os.Environment;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	MainMenuPage host;
	private final RoomInfo update;

	UpdateClickListener(MainMenuPage host, RoomInfo update) {
		this.host = host;
		this.update = update;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The download starts only when external storage reports MEDIA_MOUNTED. Any other state
		// shows a toast and starts nothing.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			this.host.loadAsync("正在下载最新版本", new UpdateDownloadTask(this, this.update), new InstallCallback(this));
		} else {
			this.host.showToast("SD卡读取错误...");
		}
	}
}
