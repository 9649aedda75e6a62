/*
 * Casts the result to GameListRequest. A null result shows a retry toast, and any other result
 * opens GameListPage with the result as its argument.
 */
package com.rendabex.sdk;

final class MoreGamesCallback implements ResultCallback {
	private MainMenuPage host;

	MoreGamesCallback(MainMenuPage host) {
		this.host = host;
	}

	@Override
	public final void onResult(Object result) {
		GameListRequest gameList = (GameListRequest)result;
		if(gameList == null) {
			this.host.showToast("获取更多游戏失败, 请重试!");
		} else {
			this.host.showPage(GameListPage.class, true, gameList);
		}

	}
}
