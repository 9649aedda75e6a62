/*
 * The uid is read once, at construction, so the request carries whichever user is logged in then.
 * toString is the XML body that is sent, with fixed command names and card type 001.
 * onResponseParsed does nothing, so the reply is not read here.
 */
package com.rendabex.sdk;

/**
 * Asks for a new password of the mobile number's store card (sent to that phone).
 */
public final class ResetCardPasswordRequest extends com.rendabex.sdk.XmlResponse {

	private String userId;
	private String mobile;

	public ResetCardPasswordRequest(String mobile) {
		this.mobile = mobile;
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
	}

	@Override
	protected final void onResponseParsed() {
	}

	@Override
	public final String toString() {
		return "<xml><a>resetcardpwdv05</a><cmd>resetcardpwdv05</cmd><uid>" + this.userId
				+ "</uid><mobile>" + this.mobile + "</mobile><cardtype>001</cardtype></xml>";
	}
}
