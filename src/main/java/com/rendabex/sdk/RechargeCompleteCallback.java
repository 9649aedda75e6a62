/*
 * After a recharge, onRetry walks the owner chain back to the SDK, starts the upload again with
 * the saved score and coupon, and then cancels the insufficient-balance dialog.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

final class RechargeCompleteCallback implements RetryCallback {
	
	private RechargeClickListener owner;
	private final Activity activity;
	private final int score;
	private final String couponId;
	private final DialogInterface dialog;

	RechargeCompleteCallback(RechargeClickListener listener, Activity activity, int score, String couponId, DialogInterface dialog) {
		this.owner = listener;
		this.activity = activity;
		this.score = score;
		this.couponId = couponId;
		this.dialog = dialog;
	}

	public final void onRetry() {
		// Three owner hops: the recharge listener, then the upload listener, then the result
		// callback that holds the SDK.
		owner.owner.owner.sdk.uploadResult(activity, score, couponId);
		dialog.cancel();
	}
}
