/*
 * Submits an exchange for the record's type through submitPrize, with 1 as third argument where
 * DrawRequestTask passes 0.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class ExchangeRequestTask implements Task {
	private final BattleRecord prize;

	ExchangeRequestTask(ExchangeDialogListener owner,final BattleRecord prize) {
		this.prize = prize;
	}

	public final Object call() {
		return Apis.getInstance().getGamehallService().submitPrize("",
				String.valueOf(prize.type), 1, 1);
	}

}
