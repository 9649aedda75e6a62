package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class InfoFetcher implements Task {
	InfoFetcher(MainMenuPage owner) {
	}

		/**
		 * Returns the service's getBattleList() reply unchanged as the task result.
		 */
		public final Object call() {
			return Apis.getInstance().getGamehallService()
					.getBattleList();
		}
	}
