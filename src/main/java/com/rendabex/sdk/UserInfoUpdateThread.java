package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * 更新用户信息的线程
 * 
 */
final class UserInfoUpdateThread extends Thread {

	private final Object target;
	private final String nickName;

	UserInfoUpdateThread(RendaBexStartCallback callback, Object target, String nickName) {
		this.target = target;
		this.nickName = nickName;
	}

	@Override
	public final void run() {
		int id = ((ViewTag) target).page.getPageIndex();

		UserInfo info = (UserInfo) WelcomeRequest.adverts.get(id);
		info.data = nickName;

		Apis.getInstance().getUserService().submitAdvert(info);
	}

}
