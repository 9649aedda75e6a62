/*
 * Fetches prize history for the index given at construction, which PrizePage sets to 1; the owner
 * is ignored.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

	final class PreviousListFetcher implements Task {
		private final int index;

		PreviousListFetcher(final PrizePage owner, int index) {
			this.index = index;
		}

		public final Object call() {
			return Apis.getInstance().getGamehallService().getPrizeHistory(this.index);
		}
	}
