/*
 * Background task that fetches the game profile from the user service. The host argument is not
 * kept.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class UserInfoTask implements Task {
	UserInfoTask(MainMenuPage host) {
	}

	@Override
	public final Object call() {
		return Apis.getInstance().getUserService().fetchGameProfile();
	}
}
