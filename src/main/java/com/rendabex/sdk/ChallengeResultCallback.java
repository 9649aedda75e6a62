/*
 * Handles the server's reply to an accept-challenge request. On success it closes the hall
 * activity and starts the game with a ScoreSubmitHandler bound to the reply and its resultBbid. On
 * failure it shows a notice with one dismiss button.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.norvavel.rendabex.apis.Apis;

final class ChallengeResultCallback implements
		ResultCallback {
	private GameHallServiceImpl owner;
	private final Activity activity;

	ChallengeResultCallback(GameHallServiceImpl owner,
			Activity context) {
		this.owner = owner;
		this.activity = context;
	}

	/**
	 * 显示服务器返回的应战结果
	 */
	@Override
	public final void onResult(Object result) {
		// The caller must pass a BattleApplyRequest; any other type throws ClassCastException.
		final BattleApplyRequest request = (BattleApplyRequest) result;

		Logger.log("应战结果: " + request + " reuslt.oweg="
				+ request.oweGold + "; result.st="
				+ request.isSuccess());

		// 应战成功或失败
		if (request.isSuccess()) {

			// 应战成功
			if (request.isSuccess()) {

				// The page closes before onStartGame, so the game starts with the hall already
				// finishing.
				this.activity.finish();
				Apis.getInstance()
						.getGameListener()
						.onStartGame(
								new ScoreSubmitHandler(owner,
										request,
										request.resultBbid));
			} else {
				Toast.makeText(this.activity,
						request.getErrorMessage(),
						Toast.LENGTH_SHORT).show();
			}

		} else {
			final AlertDialog dialog = new AlertDialog.Builder(activity)
					.create();
			dialog.setTitle("提示");
			dialog.setMessage("应战失败");
			dialog.setButton("继续", new NoOpClickListener(owner));
			dialog.show();
		}
	}
}
