/*
 * Continue-button handler of the battle invite dialog. It cancels that dialog and then runs the
 * same non-cancelable PlayerCountTask and InitResultHandler flow as sendBattleInvite, using the
 * stored title (kept here as message), item list, callback and source index.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

final class ResultContinueListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final String message;
	private final List list;
	private final ConfirmCallback callback;
	private final int index;
	private GameHallServiceImpl owner;

	ResultContinueListener(GameHallServiceImpl owner, Activity context, String message, List list, ConfirmCallback callback, int index) {
		this.owner = owner;
		this.activity = context;
		this.message = message;
		this.list = list;
		this.callback = callback;
		this.index = index;
	}

	/**
	 * 关闭对话框并发送战书
	 */
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// Cancelling first closes the invite dialog before the progress dialog appears.
		dialogInterface.cancel();
		owner.showProgressTask(this.activity, "战书到了，奖品还会远吗...", new PlayerCountTask(owner, this.list), new InitResultHandler(owner, this.activity, this.message, this.list, this.callback, this.index), false);
	}
}
