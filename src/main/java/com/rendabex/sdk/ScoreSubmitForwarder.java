/*
 * Game-end hook for single play. It passes the activity, score and coupon id straight to the SDK's
 * uploadPoints, with no checks of its own.
 */
package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.CpInvokeOnGameEnd;

final class ScoreSubmitForwarder implements CpInvokeOnGameEnd {
	
	private GameHallServiceImpl sdk;

	ScoreSubmitForwarder(GameHallServiceImpl sdk) {
		this.sdk = sdk;
	}

	public final void submitScore(final Activity activity, final int score,
			final String couponId) {
		sdk.uploadPoints(activity, score, couponId);
	}

}
