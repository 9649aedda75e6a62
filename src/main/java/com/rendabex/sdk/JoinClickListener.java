/*
 * Sends a challenge acceptance through the game-hall service for the stored PlayerInfo and bet,
 * passing the page's game along; the clicked view itself is not read.
 */
package com.rendabex.sdk;

import android.view.View;

import com.norvavel.rendabex.apis.Apis;

final class JoinClickListener implements View.OnClickListener {
	private PlayerInfoPage navigator;
	private final PlayerInfo battleInfo;
	private final int bet;

	JoinClickListener(PlayerInfoPage page, PlayerInfo battleInfo, int bet) {
		this.navigator = page;
		this.battleInfo = battleInfo;
		this.bet = bet;
	}

	public final void onClick(View v) {
		Apis.getInstance().getGamehallService().acceptChallenge(navigator.game, battleInfo, bet);
	}
}
