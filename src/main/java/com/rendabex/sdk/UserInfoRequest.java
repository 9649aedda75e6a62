/*
 * Requests the current user's info with getuserinfov05; onResponseParsed only copies the uid
 * captured at construction into the inherited userInfo object.
 */
package com.rendabex.sdk;

public final class UserInfoRequest extends com.rendabex.sdk.XmlResponse {
	private String userId;

	public UserInfoRequest() {
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
	}

	@Override
	protected final void onResponseParsed() {
		this.userInfo.uid = this.userId;
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml><a>getuserinfov05</a><cmd>getuserinfov05</cmd><uid>");
		sb.append(this.userId);
		sb.append("</uid></xml>");
		return sb.toString();
	}

}
