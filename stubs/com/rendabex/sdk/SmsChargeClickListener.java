// Stand-in for the SMS billing of the hall's activate/recharge/bind dialogs: sends nothing, answers unpaid
// (only a test may set paid).
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

final class SmsChargeClickListener implements DialogInterface.OnClickListener {
	/** Set by a test's own call only: the charge then answers paid. */
	static boolean paid;

	private final Activity activity;
	private final RetryCallback positive;

	SmsChargeClickListener(GameHallServiceImpl owner, Activity activity, String waitingText, int smsCount,
			int type, boolean firstRun, RetryCallback positive, RetryCallback negative) {
		this.activity = activity;
		this.positive = positive;
	}

	/** Calls the positive callback only when paid; nothing is paid here. */
	public final void onClick(DialogInterface dialog, int which) {
		if (paid) {
			positive.onRetry();
			return;
		}
		Toast.makeText(activity, "短信发送失败, 未扣费", Toast.LENGTH_SHORT).show();
	}
}
