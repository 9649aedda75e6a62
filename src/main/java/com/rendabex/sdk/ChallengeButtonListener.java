/*
 * Handles the accept button on the challenge-detail page by opening the battle dialog for its
 * PlayerInfo, passing 8 as the int argument where the list page passes currentBet.
 */
package com.rendabex.sdk;

import android.view.View;

final class ChallengeButtonListener implements View.OnClickListener {
	private ChallengeDetailPage page;
	private final PlayerInfo battleInfo;

	ChallengeButtonListener(ChallengeDetailPage page, PlayerInfo battleInfo) {
		this.page = page;
		this.battleInfo = battleInfo;
	}

	public final void onClick(View v) {
		PlayerInfoPage.obtain(page.game, page.flipper).showBattleDialog(battleInfo, 8);
	}
}
