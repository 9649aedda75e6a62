/*
 * Requests a third-party card for a mobile number with getthirdpartcardinfo, always sending card
 * type 001. After the base oweg and sms fields, the reply fills cardId, money, and a ratio split
 * into rateLeft and rateRight.
 */
package com.rendabex.sdk;

public final class ThirdPartCardRequest extends com.rendabex.sdk.GameRequestBase {

	public double money;
	public int rateLeft;
	public int rateRight;
	public String cardId;
	private String userId;
	private String mobile;
	private String cardType = "001";

	public ThirdPartCardRequest(String mobile) {
		this.mobile = mobile;
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance()
				.getUserService().getUid();
	}

	@Override
	protected final void onResponseParsed() {
		super.onResponseParsed();
		if (this.dataMap.containsKey("cardid")) {
			this.cardId = com.rendabex.sdk.NumberParser.parse(
					this.dataMap.get("cardid"), "");
		}
		if (this.dataMap.containsKey("pwd")) {
			com.rendabex.sdk.NumberParser.parse(this.dataMap.get("pwd"), "");
		}
		if (this.dataMap.containsKey("money")) {
			// money uses the double overload, with 0.0 as the fallback.
			this.money = com.rendabex.sdk.NumberParser.parse(
					this.dataMap.get("money"), 0.0);
		}
		if ((this.dataMap.containsKey("rate"))
				&& (this.dataMap.get("rate") != null)) {
			String rate = this.dataMap.get("rate").toString();
			// rate is expected as left:right, e.g. "3:1" gives rateLeft 3 and rateRight 1; any
			// other number of parts leaves both fields unchanged.
			String[] rateParts = rate.split(":");
			if (rateParts.length == 2) {
				this.rateLeft = com.rendabex.sdk.NumberParser.parse(rateParts[0], 0);
				this.rateRight = com.rendabex.sdk.NumberParser.parse(rateParts[1], 0);
			}
		}
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml><cmd>getthirdpartcardinfo</cmd>");
		sb.append("<uid>");
		sb.append(this.userId);
		sb.append("</uid>");
		sb.append("<mobile>");
		sb.append(this.mobile);
		sb.append("</mobile>");
		sb.append("<cardtype>");
		sb.append(this.cardType);
		sb.append("</cardtype>");
		sb.append("</xml>");
		return sb.toString();
	}


}
