/*
 * On its own thread, attaches eventData to the UserInfo stored in WelcomeRequest.adverts at the
 * current page index, then submits it through the user service; the callback argument is not
 * stored.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * 更新用户信息的线程
 * 
 */
final class UserInfoUpdateThread extends Thread {

	private final Object pageTag;
	private final String eventData;

	UserInfoUpdateThread(RendaBexStartCallback callback, Object pageTag, String eventData) {
		this.pageTag = pageTag;
		this.eventData = eventData;
	}

	@Override
	public final void run() {
		// pageTag must be a ViewTag, and adverts must hold a UserInfo at that index, or the cast
		// or the lookup throws.
		int id = ((ViewTag) pageTag).page.getPageIndex();

		UserInfo info = (UserInfo) WelcomeRequest.adverts.get(id);
		info.data = eventData;

		Apis.getInstance().getUserService().submitAdvert(info);
	}

}
