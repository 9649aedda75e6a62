/*
 * Background task for a battle score upload. call turns the score into text and returns the SDK's
 * submitBattleScore reply for the room, which BattleResultCallback then reads.
 */
package com.rendabex.sdk;

final class ScoreUploadTask  implements Task {

	private ScoreSubmitHandler owner;
	private final String roomId;
	private final int score;
	private final String couponId;

	ScoreUploadTask(ScoreSubmitHandler owner, String roomId, int score, String couponId) {
		this.owner = owner;
		this.roomId = roomId;
		this.score = score;
		this.couponId = couponId;
	}

	public final Object call() {
		return owner.sdk.submitBattleScore(this.roomId, String.valueOf(score), couponId);
	}

}
