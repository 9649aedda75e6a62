/*
 * Handles a tap on a prize's draw button. It reads the BattleRecord stored as the button's tag and
 * shows a dialog stating the draw cost, r.end medals.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.view.View;

/**
 * 进入抽奖监听
 */
 final class DrawConfirmListener implements View.OnClickListener {

	PrizePage owner;	
	
	
	DrawConfirmListener(PrizePage owner) {
		super();
		this.owner = owner;
	}


	public final void onClick(final View v) {
		final BattleRecord r = (BattleRecord) v.getTag();
		final String text = "抽奖需要消耗" + r.end + "块金牌";

		
		new AlertDialog.Builder(owner.game)
				.setTitle("抽奖提示")
				.setMessage(text)
				.setNegativeButton("继续", new DrawDialogListener(this,r))
				.setPositiveButton("返回",  new DrawReturnListener(this))
				.create().show();
	}

}
