/*
 * Confirm callback that RankingPage.onClick hands to showBattleDialog with each challenge.
 */
package com.rendabex.sdk;

/**
 * 挑战请求的回调
 */
final class ChallengeCallback implements ConfirmCallback {
    ChallengeCallback(RankingPage rankingPage) {
    }

    @Override
    public final void onConfirm() {
    }
}
