/*
 * Dialog button listener that turns a chosen battle into a challenge through the hall service,
 * using the game activity reached through callback.handler.navigator.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;

final class BeanWinContinueListener implements DialogInterface.OnClickListener {
	private BeanWinCallback callback;
	private final AlertDialog dialog;
	private final PlayerInfo battleInfo;
	private final int bet;

	BeanWinContinueListener(BeanWinCallback callback, AlertDialog dialog,
			PlayerInfo battleInfo, int bet) {
		this.callback = callback;
		this.dialog = dialog;
		this.battleInfo = battleInfo;
		this.bet = bet;
	}

	/**
	 * Dismisses the dialog first, then starts the challenge with the battle's battleId, bbid and
	 * ownerUid and the bet carried from ResponseHandler.
	 */
	public final void onClick(DialogInterface d, int which) {
		dialog.dismiss();
		// The activity passed is callback.handler.navigator.game, so that chain must be set by the
		// time the button is clicked.
		Apis.getInstance().getGamehallService().startChallenge(
				this.callback.handler.navigator.game, battleInfo.battleId, battleInfo.bbid,
				battleInfo.ownerUid, bet);
	}
}
