/*
 * Runs when the continue button of the draw cost dialog is pressed. It either reports too few
 * medals or starts the draw through the prize page's loadAsync.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;

/**
 * 抽奖OK
 *
 */
final  class DrawDialogListener implements
DialogInterface.OnClickListener {
	
	DrawConfirmListener owner;
	
	private final BattleRecord prize;

	DrawDialogListener(DrawConfirmListener owner ,final BattleRecord prize) {
		super();
		this.owner = owner;
		this.prize = prize;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// Only a strictly smaller balance is refused, so 10 medals against a cost of 10 still
		// start the request.
		if (Apis.MYSELF.medals < prize.end) {
			new AlertDialog.Builder(owner.owner.game)
					.setTitle("抽奖结果")
					.setMessage("很抱歉, 您的金牌数不足以支付本次抽奖. ")
					.setPositiveButton("继续",
							new DrawInsufficientDismissListener(this))
					.create().show();
		} else {
			owner.owner.loadAsync("正在获取抽奖信息", new DrawRequestTask(this,prize),
					new DrawResultCallback(this));
		}

	}

}
