/*
 * Builds its ScoreUploadClickListener once from the dialog's arguments and fires it with a null
 * view only on code "2"; code "1" and any other code are ignored.
 */
package com.rendabex.sdk;

import android.app.Activity;

import java.util.List;

/**
 * The ad in the declare-war dialog: a reward (code "2") goes on with sending the declaration, as
 * the dialog's "短信支付" row does.
 */
final class GameHallCallback extends BaseCallback {
	private final ScoreUploadClickListener sendInvite;

	GameHallCallback(GameHallServiceImpl owner, Activity activity, String title, List items,
			ConfirmCallback callback, int reward) {
		this.sendInvite = new ScoreUploadClickListener(owner, activity, title, items, callback, reward);
	}

	public void onResponse(String retCode, String retInfo) {
		if ("2".equals(retCode)) {
			sendInvite.onClick(null);
		}
	}
}
