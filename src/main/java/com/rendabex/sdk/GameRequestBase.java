/*
 * Base for replies that carry an owed-gold amount (oweg) and an sms count (sms); subclasses call
 * super.onResponseParsed() to fill both.
 */
package com.rendabex.sdk;

public abstract class GameRequestBase extends com.rendabex.sdk.XmlResponse {
	public int oweGold;
	public int smsCount;

	@Override
	protected void onResponseParsed() {
		if (this.dataMap.containsKey("oweg")) {
			this.oweGold = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("oweg"), 0);
		}
		if (this.dataMap.containsKey("sms")) {
			this.smsCount = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("sms"), 0);
		}
	}
}
