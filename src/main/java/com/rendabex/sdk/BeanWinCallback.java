/*
 * Turns a finished reward request into a dialog that reports the beans gained and offers a
 * continue button. The result is cast to AdvertRequest, and a null result shows nothing. Continue
 * goes to BeanWinContinueListener with the stored battle info and bet, and KeyBlockListener
 * consumes every key, so Back cannot close the dialog.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

final class BeanWinCallback implements ResultCallback {
	final ResponseHandler handler;
	private final Activity activity;
	private final PlayerInfo battleInfo;
	private final int bet;
	BeanWinCallback(ResponseHandler handler, Activity activity, PlayerInfo battleInfo,
			int bet) {
		this.handler = handler;
		this.activity = activity;
		this.battleInfo = battleInfo;
		this.bet = bet;
	}

	@Override
	public final void onResult(Object result) {
		AdvertRequest advert = (AdvertRequest) result;
		if (advert != null) {
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			dialog.setTitle("获豆成功");
			String text = advert.gold + "豆到手, PK向前冲! ";
			dialog.setMessage(text);
			dialog.setButton("继续",
					new BeanWinContinueListener(this, dialog, battleInfo, bet));

			dialog.setOnKeyListener(new KeyBlockListener(this));
			dialog.show();
		}
	}
}
