/*
 * Background task for a single-play score upload. call runs uploadScore, which first asks the
 * server whether a charge applies and then uploads the score. Both requests are packed into a
 * PendingState that ScoreSubmitResultCallback reads.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

final class OfflineScoreUploadTask implements Task {
	
	private GameHallServiceImpl sdk;
	private final int score;
	private final String couponId;
	private final Activity activity;

	OfflineScoreUploadTask(GameHallServiceImpl sdk, int score,
			String couponId, Activity activity) {
		this.sdk = sdk;
		this.score = score;
		this.couponId = couponId;
		this.activity = activity;
	}

	private PendingState uploadScore() {
		
		final String sdkUrl = Apis.SERVER + "/cogame/v04/op.jsp";
		
		PendingState result = new PendingState(sdk);
		CmdCostRequest costRequest = new CmdCostRequest(5, 1);
		SubmitSingleScoreRequest request = new SubmitSingleScoreRequest(String.valueOf(score), couponId);
		try {
			// 判断是否计费
			HallHttpConnector.getInstance().sendXmlRequest(activity, sdkUrl,
					costRequest);
			// When a charge applies, return before uploading. Only costCheck is set, so
			// callers must test costGold before touching scoreUpload.
			if (costRequest.costGold > 0) {
				result.costCheck = costRequest;
				return result;
			}
			HallHttpConnector.getInstance().sendXmlRequest(activity, sdkUrl,
					request);
			SharedPreferences prefs = activity.getSharedPreferences("rendabex",
					Context.MODE_PRIVATE);
			// The submit flag defaults to true, so it marks the first successful upload on this
			// install. That upload clears the flag and sets selected, and selected makes the
			// result callback show the dialog with the terms link.
			boolean firstUpload = prefs.getBoolean("submit", true);
			if (request.isSuccess() && firstUpload) {
				activity.getSharedPreferences(
						"rendabex", Context.MODE_PRIVATE).edit()
						.putBoolean("submit", false).commit();
				request.selected = true;
			}
		} catch (NetworkException e) {
			e.printStackTrace();
			// On a network failure both requests are marked failed. The result below is still
			// filled in, so the callback receives non-null requests.
			costRequest.markFailed(false);
			request.markFailed(false);
		}
		result.costCheck = costRequest;
		result.scoreUpload = request;
		result.openHall = true;
		return result;
	}

	public final Object call() {
		return uploadScore();
	}

}
