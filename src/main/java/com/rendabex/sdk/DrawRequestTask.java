/*
 * Submits a draw for the record's type through submitPrize, passing 0 as third argument where
 * ExchangeRequestTask passes 1.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

	 final class DrawRequestTask implements Task {
	
		private final BattleRecord prize;

		DrawRequestTask(DrawDialogListener owner,final BattleRecord prize) {
			this.prize = prize;
		}

		public final Object call() {
			return Apis.getInstance().getGamehallService().submitPrize("",
					String.valueOf(prize.type), 0, 1);
		}

}
