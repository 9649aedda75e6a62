/*
 * Called with the upload request after the background work. A null result, which the background
 * task returns on an exception, counts as a failure, like an unsuccessful reply.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The result of a single-play upload without cost check: the score and any coupon, then back to
 * the hall; a failure only says so.
 */
final class ResultUploadCallback implements ResultCallback {
	private final GameHallServiceImpl sdk;
	private final Activity activity;

	ResultUploadCallback(GameHallServiceImpl sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	public final void onResult(Object result) {
		SubmitSingleScoreRequest request = (SubmitSingleScoreRequest) result;
		if (request == null || !request.isSuccess()) {
			sdk.showNotice(activity, "提示", "上传积分失败, 请检查网络功能是否开启, 然后重新进入游戏..");
			return;
		}
		String text = "你的得分: " + request.score;
		// The coupon line is added only for a non-empty coupon id.
		if (request.couponId != null && request.couponId.length() > 0) {
			text += "\n\n你的奖券: " + request.couponId + "!";
		}
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("上传积分成功!")
				.setMessage(text + "\n\n在江湖上,你不再只是个传说!").create();
		// Back and outside taps cannot close the dialog; launchHallLater receives it, with
		// Boolean.TRUE, to move on.
		dialog.setCancelable(false);
		dialog.show();
		sdk.launchHallLater(activity, Boolean.TRUE, dialog);
	}
}
