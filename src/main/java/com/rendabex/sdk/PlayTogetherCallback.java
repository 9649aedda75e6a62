/*
 * Opens ChallengeListPage with the pk-list response only when the response holds at least one
 * battle, and sets ChallengeListPage's bet to 4 first. A missing or empty battle list shows a
 * retry toast instead.
 */
package com.rendabex.sdk;

final class PlayTogetherCallback implements ResultCallback {
	private PlayTogetherClickListener playTogether;

	PlayTogetherCallback(PlayTogetherClickListener playTogether) {
		this.playTogether = playTogether;
	}

	@Override
	public final void onResult(Object result) {
		MorePkListResponse response = (MorePkListResponse)result;
		if(response.battles != null && response.battles.size() != 0) {
			ChallengeListPage.setBet(4);
			this.playTogether.host.showPage(ChallengeListPage.class, true, response);
		} else {
			this.playTogether.host.showToast("获取战书信息失败, 请重试!");
		}
	}
}
