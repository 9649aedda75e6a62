// Stand-in for the SMS billing of the hall's activate/recharge/bind dialogs: sends nothing, answers unpaid.
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

final class SmsChargeClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	SmsChargeClickListener(GameHallServiceImpl owner, Activity activity, String waitingText, int smsCount,
			int type, boolean firstRun, RetryCallback positive, RetryCallback negative) {
		this.activity = activity;
	}

	/** Never calls the positive callback: nothing is paid. */
	public final void onClick(DialogInterface dialog, int which) {
		Toast.makeText(activity, "短信发送失败, 未扣费", Toast.LENGTH_SHORT).show();
	}
}
