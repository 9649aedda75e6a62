/*
 * Background task that returns the gamehall service's prize info for the id "001". The host
 * argument is not kept.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class GamehallAnnouncementTask implements Task {
	GamehallAnnouncementTask(MainMenuPage host) {
	}

	@Override
	public final Object call() {
		return Apis.getInstance().getGamehallService().getPrizeInfo("001");
	}
}
