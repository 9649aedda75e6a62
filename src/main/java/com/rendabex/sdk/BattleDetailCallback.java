/*
 * Handles the result of a battle-detail lookup for the click listener's page: a null result shows
 * a retry toast, and any other result is passed to showPage for BattleResultPage.
 */
package com.rendabex.sdk;

final class BattleDetailCallback implements ResultCallback {
    private BattleItemClickListener listener;

    BattleDetailCallback(BattleItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(Object result) {
        PlayerInfo detail = (PlayerInfo) result;
        if (detail == null) {
            this.listener.page.showToast("获取战功详情失败,请重试!");
        } else {
            listener.page
                    .showPage(BattleResultPage.class, true, detail);
        }
    }
}
