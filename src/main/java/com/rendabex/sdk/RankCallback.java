package com.rendabex.sdk;

final class RankCallback implements ResultCallback {

    private RankButtonListener owner;

    RankCallback(final RankButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(final Object arg0) {
        TopBoardRequest res = (TopBoardRequest) arg0;
        // Only null rankings count as failure; an empty list still opens the ranking page.
        if (res.rankings == null) {
            this.owner.page.showToast("获取排行榜信息失败, 请重试!");
        } else {
            this.owner.page.showPage(RankingPage.class, true, res);
        }

    }
}
