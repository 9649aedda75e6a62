/*
 * When built, the listener stores the dialog's title, items, confirm callback and reward. On a tap
 * it hands all of them, with the activity, to sendBattleInvite, whatever view was tapped.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * The "短信支付" row of the declare-war dialog: goes on to the cost check of sending it.
 */
final class ScoreUploadClickListener implements View.OnClickListener {
	private final GameHallServiceImpl owner;
	private final Activity activity;
	private final String title;
	private final List items;
	private final ConfirmCallback callback;
	private final int reward;

	ScoreUploadClickListener(GameHallServiceImpl owner, Activity activity, String title, List items,
			ConfirmCallback callback, int reward) {
		this.owner = owner;
		this.activity = activity;
		this.title = title;
		this.items = items;
		this.callback = callback;
		this.reward = reward;
	}

	public void onClick(View view) {
		owner.sendBattleInvite(activity, title, items, callback, reward);
	}
}
