/*
 * Receives the draw request's result as a GoldCouponRequest. Success shows the coupon number and
 * draw time in a dialog; failure shows a toast on the PrizePage reached through the owner chain.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

	 final  class DrawResultCallback implements ResultCallback {

	
		private DrawDialogListener owner;
		
		DrawResultCallback(DrawDialogListener owner) {
			super();
			this.owner = owner;
		}
		
		public final void onResult(Object result) {
			GoldCouponRequest reply = (GoldCouponRequest) result;
			if (reply.isSuccess()) {
				String text = "感谢您的参与!\n\n您的金牌奖券的号码是: " + reply.couponId
						+ "\n\n" + reply.prizeTime + "  准时开奖!\n敬请关注!\n";

				new AlertDialog.Builder(owner.owner.owner.game).setTitle("抽奖结果")
						.setMessage(text)
						.setPositiveButton("继续",
								new DrawResultDismissListener(this))
						.create().show();
			} else {
				owner.owner.owner.showToast("抽奖失败..");
			}
		}

		
	
}
