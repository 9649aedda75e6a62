/*
 * Sends the push-init welcome call and copies the reply into the shared hall configuration.
 * toString sends the uid and the SDK version. onResponseParsed maps s to sendScore, c to
 * sendCount, acts and actc to actScore and actCount, and fac to freePlayCount on the object
 * returned by getHallConfig(). Each key is applied only when present, so a missing key leaves the
 * earlier hall setting in place.
 */
package com.rendabex.sdk;

public final class PushWelcomeRequest extends com.rendabex.sdk.XmlResponse {
	private String userId;
	private String sign;
	private String channel;
	public String fee;
	/**
	 * Static, so the last parsed acts and actc values are shared by every instance of this class.
	 */
	private static String actionScore;
	private static String actionCount;

	public PushWelcomeRequest() {
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
	}

	@Override
	protected final void onResponseParsed() {
		// fee is stored on this instance only and is not written to the hall configuration.
		if (this.dataMap.containsKey("fee")) {
			this.fee = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("fee"), "");
		}
		if (this.dataMap.containsKey("greet")) {
			com.rendabex.sdk.NumberParser.parse(this.dataMap.get("greet"), "");
		}
		if (this.dataMap.containsKey("s")) {
			this.sign = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("s"), "");
			com.norvavel.rendabex.apis.Apis.getInstance().getGamehallService().getHallConfig().sendScore = this.sign;
		}
		if (this.dataMap.containsKey("c")) {
			this.channel = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("c"), "");
			com.norvavel.rendabex.apis.Apis.getInstance().getGamehallService().getHallConfig().sendCount = this.channel;
		}
		if (this.dataMap.containsKey("acts")) {
			actionScore = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("acts"), "");
			com.norvavel.rendabex.apis.Apis.getInstance().getGamehallService().getHallConfig().actScore = actionScore;
		}
		if (this.dataMap.containsKey("actc")) {
			actionCount = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("actc"), "");
			com.norvavel.rendabex.apis.Apis.getInstance().getGamehallService().getHallConfig().actCount = actionCount;
		}
		if (this.dataMap.containsKey("fac")) {
			// fac is parsed with Apis.mFreeCount as the fallback, and the result is written to
			// freePlayCount whenever the key is present.
			int freeCount = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("fac"), com.norvavel.rendabex.apis.Apis.mFreeCount);
			com.norvavel.rendabex.apis.Apis.getInstance().getGamehallService().getHallConfig().freePlayCount = freeCount;
		}
		if (this.dataMap.containsKey("hasgd")) {
			com.rendabex.sdk.NumberParser.parse(this.dataMap.get("hasgd").toString(), false);
		}
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml><a>pushinitgetwelcomev05</a>");
		sb.append("<cmd>pushinitgetwelcomev05</cmd>");
		sb.append("<uid>");
		sb.append(this.userId);
		sb.append("</uid>");
		sb.append("<sdkvsn>");
		sb.append(com.norvavel.rendabex.apis.Apis.getSDKVersion());
		sb.append("</sdkvsn>");
		sb.append("</xml>");
		return sb.toString();
	}

}
