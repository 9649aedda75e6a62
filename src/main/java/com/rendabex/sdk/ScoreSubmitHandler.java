/*
 * Game-end hook for a battle. submitScore shows a progress task that runs ScoreUploadTask for this
 * room and hands the reply to BattleResultCallback.
 */
package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.CpInvokeOnGameEnd;

final class ScoreSubmitHandler implements CpInvokeOnGameEnd {
	
	GameHallServiceImpl sdk;
	
	private final BattleApplyRequest session;
	private final String roomId;

	ScoreSubmitHandler(GameHallServiceImpl sdk, final BattleApplyRequest baseRequest, final String roomId) {
		this.sdk = sdk;
		this.session = baseRequest;
		this.roomId = roomId;
	}

	public  final void submitScore(final Activity activity, final int score,
			final String couponId) {
		// roomId and session are fixed at construction. The session's success flag is passed as
		// the last argument.
		sdk.showProgressTask(activity, "歇一歇，我们帮您传积分...", new ScoreUploadTask(this, roomId, score, couponId), new BattleResultCallback(this, activity), session.isSuccess());
	}
}
