/*
 * Submits a single-player score with submitsinglescorev05 and reads the base oweg and sms values
 * plus a coupon id from the reply. toString sends the uid, score and type, and asks the charge
 * service for a gold value at the moment the XML is built.
 */
package com.rendabex.sdk;

public final class SubmitSingleScoreRequest extends com.rendabex.sdk.GameRequestBase {

	private String userId;
	public String score;
	private String type;
	/**
	 * Stays an empty string when the reply has no couponid.
	 */
	public String couponId = "";
	public boolean selected;

	public SubmitSingleScoreRequest(String score, String type) {
		this.selected = false;
		this.score = score;
		this.type = type;
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
	}

	@Override
	protected final void onResponseParsed() {
		super.onResponseParsed();
		if (this.dataMap.containsKey("couponid")) {
			this.couponId = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("couponid"), "");
		}
		if (this.dataMap.containsKey("wkpzs")) {
			this.dataMap.get("wkpzs").toString();
		}
		if (this.dataMap.containsKey("wkpzb")) {
			this.dataMap.get("wkpzb").toString();
		}
		if (this.dataMap.containsKey("ucfg")) {
			com.rendabex.sdk.NumberParser.parse(this.dataMap.get("ucfg").toString(), 0);
		}
		if (this.dataMap.containsKey("ucg")) {
			com.rendabex.sdk.NumberParser.parse(this.dataMap.get("ucg").toString(), 0);
		}
		if (this.dataMap.containsKey("pkfg")) {
			com.rendabex.sdk.NumberParser.parse(this.dataMap.get("pkfg").toString(), 0);
		}
		if (this.dataMap.containsKey("pkg")) {
			com.rendabex.sdk.NumberParser.parse(this.dataMap.get("pkg").toString(), 0);
		}
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml><a>submitsinglescorev05</a>");
		sb.append("<cmd>submitsinglescorev05</cmd>");
		sb.append("<uid>");
		sb.append(this.userId);
		sb.append("</uid>");
		sb.append("<s>");
		sb.append(this.score);
		sb.append("</s>");
		sb.append("<t>");
		sb.append(this.type);
		sb.append("</t>");
		sb.append("<gold>");
		// getConfigValue(1) is read on each toString call, so the gold sent is the charge
		// service's value at that moment, not at construction.
		int gold = com.norvavel.rendabex.apis.Apis.getInstance().getChargeService().getConfigValue(1);
		sb.append(gold);
		sb.append("</gold>");
		sb.append("</xml>");
		return sb.toString();
	}



}
