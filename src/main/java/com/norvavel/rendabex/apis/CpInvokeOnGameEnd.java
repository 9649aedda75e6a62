/*
 * One callback: the finished round passes its score and coupon id back.
 */
package com.norvavel.rendabex.apis;

import android.app.Activity;

/**
 * What the game calls when a round the hall started ends.
 */
public interface CpInvokeOnGameEnd {
	void submitScore(Activity activity, int score, String couponId);
}
