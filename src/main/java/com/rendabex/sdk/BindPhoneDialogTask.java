/*
 * When retried, shows an alert on the host game's context with a title, a message and a single
 * button. That button's listener only dismisses the alert. The host is reached through the stored
 * click listener.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

final class BindPhoneDialogTask implements RetryCallback {
	private BindPhoneClickListener bindPhone;

	BindPhoneDialogTask(BindPhoneClickListener bindPhone) {
		this.bindPhone = bindPhone;
	}

	@Override
	public final void onRetry() {
		AlertDialog dialog = (new AlertDialog.Builder(this.bindPhone.host.game)).setTitle("正在绑定").setMessage("\"对战大厅\"可查看送你的豆!\n\n\n豆不是万能的,没有豆是万万不能的!").create();
		dialog.setButton("继续", new DialogDismissListener(this));
		dialog.show();
	}
}
