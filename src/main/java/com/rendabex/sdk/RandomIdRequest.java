/*
 * Fetches a random id for the current user with getrandomidv05 and exposes the reply as public
 * fields. Unlike the welcome requests, onResponseParsed only stores values on this instance and
 * writes nothing to the hall configuration. Each field stays null, or 0 for freeCount, when its
 * key is missing.
 */
package com.rendabex.sdk;

public final class RandomIdRequest extends com.rendabex.sdk.XmlResponse {


	/**
	 * Set in the field initializer, so the uid is read when the object is built, not when toString
	 * runs.
	 */
	private String userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
	
	public String randomId;
	public String sendScore;
	public String sendCount;
	public String actScore;
	public String actCount;
	public String myScore;
	public String myCount;
	public String fee;
	
	public int freeCount;

	@Override
	protected final void onResponseParsed() {
		if (this.dataMap.containsKey("rid")) {
			this.randomId = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("rid"), "");
			
		}
		if (this.dataMap.containsKey("s")){
			this.sendScore = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("s"), "");
		}
		if (this.dataMap.containsKey("c")){
			this.sendCount = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("c"), "");
		}
		if (this.dataMap.containsKey("acts")) {
			this.actScore = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("acts"), "");
		}
		if (this.dataMap.containsKey("actc")) {
			this.actCount = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("actc"), "");
		}
		if (this.dataMap.containsKey("ms")) {
			this.myScore = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("ms"), "");
		}
		if (this.dataMap.containsKey("mc")) {
			this.myCount = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("mc"), "");
		}
		if (this.dataMap.containsKey("fee")) {
			this.fee = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("fee"), "");
		}
		
			if (this.dataMap.containsKey("fac")) {
				// fac is parsed with Apis.mFreeCount as the fallback value.
				this.freeCount =com.rendabex.sdk.NumberParser.parse(this.dataMap.get("fac"), com.norvavel.rendabex.apis.Apis.mFreeCount);
			}
			
		
		
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml><a>getrandomidv05</a>");
		sb.append("<cmd>getrandomidv05</cmd>");
		sb.append("<uid>");
		sb.append(this.userId);
		sb.append("</uid>");
		sb.append("</xml>");
		return sb.toString();
	}	
}
