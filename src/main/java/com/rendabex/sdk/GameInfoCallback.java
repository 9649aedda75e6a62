/*
 * Casts the result to BattleListRequest. A null result shows a retry toast, and any other result
 * opens BattleRecordPage with the result as its argument.
 */
package com.rendabex.sdk;

final class GameInfoCallback implements ResultCallback {
	private MainMenuPage host;

	GameInfoCallback(MainMenuPage host) {
		this.host = host;
	}

	@Override
	public final void onResult(Object result) {
		BattleListRequest battleList = (BattleListRequest)result;
		if(battleList == null) {
			this.host.showToast("获取战功信息失败, 请重试!");
		} else {
			this.host.showPage(BattleRecordPage.class, true, battleList);
		}

	}
}
