package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class MoreGamesTask implements Task {
	MoreGamesTask(MainMenuPage host) {
	}

	@Override
	public final Object call() {
		return Apis.getInstance().getGamehallService().getGameList(0, 1);
	}
}
