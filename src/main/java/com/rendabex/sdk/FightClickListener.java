/*
 * Handles a row's accept button by opening the battle dialog for the PlayerInfo in the button's
 * tag, with the bet stored by the latest showList call.
 */
package com.rendabex.sdk;

import android.view.View;

final class FightClickListener implements View.OnClickListener {
	private ChallengeListPage page;

	FightClickListener(ChallengeListPage page) {
		this.page = page;
	}

	public final void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null) {
			PlayerInfo info = (PlayerInfo) tag;
			PlayerInfoPage.obtain(page.game, page.flipper).showBattleDialog(info,
					ChallengeListPage.currentBet);
		}
	}
}
