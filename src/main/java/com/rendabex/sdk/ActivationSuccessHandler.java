/*
 * Once the activation message has been sent, onRetry shows a success dialog. Its OK button is an
 * ActivationDialogClickListener, which records activation and then checks the SIM.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

final class ActivationSuccessHandler implements RetryCallback {
	
	final GameHallServiceImpl sdk;
	private final Activity activity;
	ActivationSuccessHandler(GameHallServiceImpl sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	public final void onRetry() {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("成功")
				.setMessage("发送激活短信成功!").create();
		dialog.setButton("确定", new ActivationDialogClickListener(this, activity));
		dialog.show();
	}
}
