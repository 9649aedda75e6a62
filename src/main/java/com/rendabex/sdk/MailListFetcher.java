/*
 * Returns getMorePkList(0, 7) from the game hall service; the owner is ignored.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class MailListFetcher implements Task {
		MailListFetcher(MainMenuPage owner) {
		}

		public final Object call() {
			return Apis.getInstance().getGamehallService().getMorePkList(0, 7);
		}
	}
