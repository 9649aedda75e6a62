/*
 * Casts the result to UserProfile. A null result shows a retry toast, and any other result opens
 * ProfilePage with the profile as its argument.
 */
package com.rendabex.sdk;

final class ProfileCallback implements ResultCallback {
	private MainMenuPage host;

	ProfileCallback(MainMenuPage host) {
		this.host = host;
	}

	@Override
	public final void onResult(Object result) {
		UserProfile profile = (UserProfile)result;
		if(profile == null) {
			this.host.showToast("获取个人资料失败, 请重试!");
		} else {
			this.host.showPage(ProfilePage.class, true, profile);
		}

	}
}
