/*
 * Runs when the continue button of the exchange cost dialog is pressed. It compares the player's
 * medals with the record's flags value and either reports too few medals or starts the exchange
 * through loadAsync.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvavel.rendabex.apis.Apis;

 final class ExchangeDialogListener implements
	DialogInterface.OnClickListener {
	
	ExchangeConfirmClickListener owner;
	
	private final BattleRecord prize;

	ExchangeDialogListener(ExchangeConfirmClickListener owner, 
			final BattleRecord prize) {
		super();
		this.owner = owner;		
		this.prize = prize;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// Equal counts pass, so 8 medals against a cost of 8 submit the exchange.
		if (Apis.MYSELF.medals < this.prize.flags) {
			new AlertDialog.Builder(owner.owner.game)
					.setTitle("兑奖结果")
					.setMessage("很抱歉, 您的金牌数不足以支付本次兑奖.")
					.setPositiveButton("继续",
							new ExchangeInsufficientDismissListener(this))
					.create().show();
		} else {
			owner.owner.loadAsync("正在获取兑奖信息", new ExchangeRequestTask(
					this,this.prize), new ExchangeResultCallback(this));
		}

	}

}
