package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class PrizeInfoTask implements Task {
	PrizeInfoTask(MainMenuPage host) {
	}

	@Override
	public final Object call() {
		return Apis.getInstance().getGamehallService().getPrizeInfo("001");
	}
}
