/*
 * Background task that fetches the gamehall game list with arguments 0 and 1. The host argument is
 * not kept.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class GamehallListTask implements Task {
	GamehallListTask(MainMenuPage host) {
	}

	@Override
	public final Object call() {
		return Apis.getInstance().getGamehallService().getGameList(0, 1);
	}
}
