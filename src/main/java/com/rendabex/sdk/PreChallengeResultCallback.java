/*
 * Acts on the pre-challenge cost reply. If the server asks for an SMS recharge, it shows the
 * recharge dialog, whose retry reruns startChallenge. Otherwise it starts the challenge on success
 * or shows a restart notice on failure. owner is package-visible so DialogConfirmListener can
 * reach the service.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;

final class PreChallengeResultCallback implements
		ResultCallback {

	private final Activity activity;
	private final PlayerInfo challengeInfo;
	private final int from;
	final GameHallServiceImpl owner;

	PreChallengeResultCallback(GameHallServiceImpl owner,
			Activity hallActivity, PlayerInfo challenge, int from) {
		this.owner = owner;
		this.activity = hallActivity;
		this.challengeInfo = challenge;
		this.from = from;
	}

	/**
	 * 根据服务器返回的预应战结果进行操作
	 */
	@Override
	public final void onResult(Object reply) {
		final CmdCostRequest result = (CmdCostRequest) reply;

		Logger.log("预应战结果: " + result + ";reuslt.oweg="
				+ result.oweGold + "; result.st="
				+ result.isSuccess());

		// 需要发短信充值时先显示充值对话框
		if (result.smsCount > 0) {
			owner.showActivateDialog(
					activity,
					"1个豆，2个豆，好多豆...",
					1, 
					result.smsCount,
					new DialogConfirmListener(this,
							activity, this.challengeInfo,
							this.from), null,
					result.isSuccess());

		} else {

			// When no recharge is needed, success moves straight to the second stage with the
			// profile's battle ids and owner uid.
			if (result.isSuccess()) {

				owner.startChallenge(
						activity, this.challengeInfo.battleId,
						this.challengeInfo.bbid,
						this.challengeInfo.ownerUid, this.from);
			} else {
				final AlertDialog dialog = new AlertDialog.Builder(activity)
						.create();
				dialog.setTitle("提示");
				dialog.setMessage("初始化失败, 请重启游戏");
				dialog.setButton("继续", new NoOpClickListener(owner));
				dialog.show();
			}
		}
	}
}
