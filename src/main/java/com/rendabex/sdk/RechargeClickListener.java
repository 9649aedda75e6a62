/*
 * Handles the recharge button of the insufficient-balance dialog. It asks the SDK to show its
 * activation dialog with the SMS count from the cost check, and RechargeCompleteCallback uploads
 * again afterwards.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

final class RechargeClickListener implements DialogInterface.OnClickListener {
	UploadScoreClickListener owner;
	private final Activity activity;
	private final PendingState result;
	private final int score;
	private final String couponId;
	
	RechargeClickListener(UploadScoreClickListener owner, Activity activity, PendingState result, int score, String couponId) {
		this.owner = owner;
		this.activity = activity;
		this.result = result;
		this.score = score;
		this.couponId = couponId;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The clicked dialog is handed to the completion callback, so it can be cancelled once the
		// repeated upload has started.
		owner.owner.sdk.showActivateDialog(activity, "1个豆，2个豆，好多豆...", 1, ((CmdCostRequest)result.costCheck).smsCount, new RechargeCompleteCallback(this, activity, score, couponId, dialog), null, result.costCheck.isSuccess());
	}
}
