/*
 * Background job that sends the player's phone and the validated medal amount to the game-hall
 * service's exchangeGold; call returns whatever the service returns.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * 兑换执行
 */
final class ExchangeTask implements Task {
	/** 兑换信息 */
    private final UserStats info;
    /** 金牌兑换数 */
    private final int amount; 

    ExchangeTask(ExchangeClickListener owner,UserStats exchangeInfo, int amount) {
    	info = exchangeInfo;
    	this.amount= amount;
    }

    @Override
    public final Object call() {
        return Apis.getInstance().getGamehallService().exchangeGold(this.info.phone, amount);
    }
}
