/*
 * Handles the result of a coupon request for a PrizePage: on success it lists the user's gold and
 * standard coupons in an alert dialog, and otherwise it shows a toast. The result object only
 * decides success. The coupon lists are read from the shared Apis.MYSELF state, and the period
 * number and draw time come from the owner's prize result. The dialog's button hands control back
 * to the owner through PrizeDialogClickListener.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

import com.norvavel.rendabex.apis.Apis;

import java.util.List;

/**
 * 获取我的抽奖券回调.
 */
final class PrizeDialogCallback implements ResultCallback {

    /**
     * Package-private so PrizeDialogClickListener can reach the owning page.
     */
    final PrizePage owner;

    PrizeDialogCallback(PrizePage page) {
        owner = page;
    }

    @Override
    public void onResult(Object rawResult) {
        // The cast assumes the task delivered a CouponRequest; any other type throws
        // ClassCastException here.
        CouponRequest result = (CouponRequest) rawResult;

        boolean success = result.isSuccess();
        int goldCount = 0;
        String goldNames = "";
        int standardCount = 0;
        String standardNames = "";

        if (success) {
            // Gold coupons come from MYSELF.goldCoupons and standard ones from MYSELF.standardCoupons; each title
            // is followed by a newline. A null or empty list leaves its count at 0 and its names
            // empty.
            if (Apis.MYSELF.goldCoupons != null && Apis.MYSELF.goldCoupons.size() > 0) {
                for (ScoreInfo coupon : (List<ScoreInfo>) Apis.MYSELF.goldCoupons) {
                    goldNames += coupon.title + "\n";
                }
                goldCount = Apis.MYSELF.goldCoupons.size();
            }

            if (Apis.MYSELF.standardCoupons != null && Apis.MYSELF.standardCoupons.size() > 0) {
                for (ScoreInfo coupon : (List<ScoreInfo>) Apis.MYSELF.standardCoupons) {
                    standardNames += coupon.title + "\n";
                }
                standardCount = Apis.MYSELF.standardCoupons.size();
            }

            // Example: two gold coupons titled A and B and no standard ones end the message with
            // the gold header (2), then A and B on their own lines, then the standard header (0)
            // and an empty list.
            String reward = "第" + owner.result.prizeInfo.status + "期开奖时间: \n\n"
                    + owner.result.prizeInfo.token + "  敬请关注!\n\n本期抽奖券: \n\n"
                    + "●金牌奖券 (" + goldCount + ")\n" + goldNames + "●标准奖券 ("
                    + standardCount + ")\n" + standardNames;

            String dialogTitle = "第" + owner.result.prizeInfo.status + "期我的抽奖券";

            new AlertDialog.Builder(owner.game).setTitle(dialogTitle)
                .setMessage(reward)
                .setPositiveButton("上期中奖名单", new PrizeDialogClickListener(this))
                .create()
                .show();
        } else {
            owner.showToast("暂没有奖券信息，敬请期待...");
        }
    }
}
