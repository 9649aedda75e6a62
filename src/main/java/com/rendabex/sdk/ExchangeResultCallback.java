/*
 * Receives the exchange result as a GoldCouponRequest. Success shows a confirmation dialog, and
 * failure shows a toast on the PrizePage reached through the listener chain.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

 final class ExchangeResultCallback implements ResultCallback {

	
		private ExchangeDialogListener owner;
		
		
		ExchangeResultCallback(ExchangeDialogListener owner) {
			super();
			this.owner = owner;
		}

		public final void onResult(final Object result) {
			GoldCouponRequest reply = (GoldCouponRequest) result;
			if (reply.isSuccess()) {

				new AlertDialog.Builder(owner.owner.owner.game)
						.setTitle("兑奖结果")
						.setMessage(
								"兑奖信息提交成功, 感谢你的参与, 我们工作人员将会与您联系!")
						.setPositiveButton("继续",
								new ExchangeResultDismissListener(this))
						.create().show();
			} else {
				owner.owner.owner.showToast("非常抱歉!\n本周金牌大奖已被其他玩家赢取!");
			}
		}

		
	
}
