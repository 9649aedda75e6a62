package com.rendabex.sdk;

final class BattleRecordCallback implements ResultCallback {
	private MainMenuPage host;

	BattleRecordCallback(MainMenuPage host) {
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
