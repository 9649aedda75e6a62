package com.rendabex.sdk;

final class BattleInfoCallback implements ResultCallback {

    private MainMenuPage owner;

    BattleInfoCallback(final MainMenuPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(final Object result) {
        MorePkListResponse list = (MorePkListResponse) result;
        // A null or empty row list shows a retry toast instead of opening the challenge list.
        if (list.battles == null || list.battles.size() == 0) {
            this.owner.showToast("获取战书信息失败, 请重试!");
        } else {
            ChallengeListPage.setBet(8);
            this.owner.showPage(ChallengeListPage.class, true, list);
        }
    }
}
