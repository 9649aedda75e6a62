/*
 * Retry hook for the recharge dialog shown before accepting a challenge. After the recharge it
 * reruns startChallenge through the pre-challenge callback's owner service, reusing the stored
 * battle ids, owner uid and index.
 */
package com.rendabex.sdk;

import android.app.Activity;

final class DialogConfirmListener implements
		RetryCallback {
	private PreChallengeResultCallback owner;

	private final Activity activity;
	private final PlayerInfo challengeInfo;
	private final int index;

	DialogConfirmListener(
			PreChallengeResultCallback owner,
			Activity paramGameHallActivity, PlayerInfo paramAd, int paramInt) {
		this.owner = owner;
		this.activity = paramGameHallActivity;
		this.challengeInfo = paramAd;
		this.index = paramInt;
	}

	/**
	 * 充值后继续应战
	 */
	@Override
	public final void onRetry() {
		owner.owner.startChallenge(this.activity, this.challengeInfo.battleId,
				this.challengeInfo.bbid, this.challengeInfo.ownerUid,
				this.index);
	}
}
