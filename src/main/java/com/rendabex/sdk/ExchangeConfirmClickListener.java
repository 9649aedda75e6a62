/*
 * Handles a tap on a prize's exchange button. It reads the BattleRecord tag and shows the exchange
 * cost, r.flags medals, with continue leading to ExchangeDialogListener and return to
 * ExchangeReturnListener.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.view.View;

/**
 * 兑奖监听
 */
 final class ExchangeConfirmClickListener implements View.OnClickListener {
	
	PrizePage owner;

	ExchangeConfirmClickListener(PrizePage owner) {
		super();
		this.owner = owner;
	}

	public final void onClick(final View v) {
		final BattleRecord r = (BattleRecord) v.getTag();
		final String text = "兑奖需要消耗" + r.flags + "块金牌";
		new AlertDialog.Builder(owner.game)
				.setTitle("兑奖提示")
				.setMessage(text)
				.setNegativeButton("继续",
						new ExchangeDialogListener(this,r))
				.setPositiveButton("返回",
						new ExchangeReturnListener(this))
				.create().show();
	}

	

}
