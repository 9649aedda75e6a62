/*
 * Handles a response code for a battle. Code 1 starts a background user update, and code 2 runs an
 * AdRewardRequest behind a progress dialog whose result goes to BeanWinCallback. Any other code
 * only stores retInfo on the shared entry. The stored from value is passed on to BeanWinCallback
 * as its bet.
 */
package com.rendabex.sdk;

import android.app.Activity;

final class ResponseHandler extends BaseCallback {
	final PlayerInfoPage navigator;
	private final Activity activity;
	private final PlayerInfo battleInfo;
	private final int from;

	ResponseHandler( PlayerInfoPage page, Activity activity, PlayerInfo battleInfo, int from ) {
		this.navigator = page;
		this.activity = activity;
		this.battleInfo = battleInfo;	
		this.from = from;
	}

	@Override
	public final void onResponse(String retCode, String retInfo) {
		// Entry 12 of WelcomeRequest.adverts is cast to UserInfo and gets retInfo whatever
		// the code.
		UserInfo info = (UserInfo) WelcomeRequest.adverts.get(12);
		info.data = retInfo;
		// equals is called on the literal, so a null retCode matches neither branch.
		if ("1".equals(retCode)) {
			// 更新用户信息
			new UserUpdateThread(this, info).start();
 
		} else if ("2".equals(retCode)) {
			navigator.showProgressDialog(activity, "1个豆, 2个豆, 好多豆",
					new AdRewardRequest(this, info),
					new BeanWinCallback(this, activity, battleInfo, from), false);	
		}
	}
}
