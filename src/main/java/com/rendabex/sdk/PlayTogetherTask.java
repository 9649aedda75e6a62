/*
 * Background task that asks the gamehall service for the more-pk list with arguments 1 and 4. The
 * listener argument is not kept.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class PlayTogetherTask implements Task {
	PlayTogetherTask(PlayTogetherClickListener listener) {
	}

	@Override
	public final Object call() {
		return Apis.getInstance().getGamehallService().getMorePkList(1, 4);
	}
}
