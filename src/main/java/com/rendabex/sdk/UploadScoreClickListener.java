/*
 * Upload button of the charge dialog. It uploads at once on the first submission on this install,
 * or when no recharge messages are needed. Otherwise it shows an insufficient-balance dialog that
 * offers to recharge and upload, or to close.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.norvavel.rendabex.apis.Apis;

final class UploadScoreClickListener implements DialogInterface.OnClickListener {
	final ScoreSubmitResultCallback owner;
	private final Activity activity;
	private final PendingState result;
	private final int score;
	private final String couponId;

	UploadScoreClickListener(ScoreSubmitResultCallback owner, Activity activity, PendingState result, int score, String couponId) {
		this.owner = owner;
		this.activity = activity;
		this.result = result;
		this.score = score;
		this.couponId = couponId;
	}

	public final void onClick(DialogInterface dialog, int which) {
		
		SharedPreferences pref = activity.getSharedPreferences("rendabex", Context.MODE_PRIVATE);
		boolean isSubmit = pref.getBoolean("submit", true);
		// Example: with submit already false and smsCount 2, the recharge dialog appears. With
		// smsCount 0, or a submit flag still true, the upload starts directly.
		if(isSubmit || ((CmdCostRequest)result.costCheck).smsCount <= 0){
			owner.sdk.uploadResult(activity, score, couponId);
		} else {
			AlertDialog dialog1 = new AlertDialog.Builder(activity)
			.setTitle("提示")
			.setMessage("余额不足, 无法上传积分, 您需要发送" + ((CmdCostRequest)result.costCheck).smsCount + "条短信充值, 短信价格" + Apis.getInstance().getChargeService().getConfigValue(9) + "元/条").create();
			dialog1.setButton("充值并上传积分", new RechargeClickListener(this, activity, result, score, couponId));
			dialog1.setButton2("确认", new CancelClickListener(this));
			dialog1.show();
		}
	}
}
