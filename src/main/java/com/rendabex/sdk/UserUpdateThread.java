/*
 * On its own thread, sets the UserInfo's state to "0" and submits it through the user service; a
 * null info does nothing.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class UserUpdateThread extends Thread {
	private final UserInfo info;

	UserUpdateThread(ResponseHandler handler, UserInfo info) {
		this.info = info;
	}

	@Override
	public final void run() {
		if (info != null) {
			info.state = "0";
			Apis.getInstance().getUserService().submitAdvert(info);
		}
	}
}
