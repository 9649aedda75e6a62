package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * 获取我的抽奖券列表任务.
 */
final class FetchPrizeTask implements Task {

    FetchPrizeTask(PrizePage prizePage) {
        // No need to save page reference
    }

    @Override
    public Object call() {
        return Apis.getInstance().getGamehallService().getMyCoupons();
    }
}
