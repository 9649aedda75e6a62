/*
 * Asks the server what a command will cost. toString writes the current user's uid, a command type
 * and a count as a getcmdcostinfov05 XML string. onResponseParsed first lets GameRequestBase read
 * its fields, then takes costGold from the reply's costg entry.
 */
package com.rendabex.sdk;

public final class CmdCostRequest extends com.rendabex.sdk.GameRequestBase {

	private int cmdType;
	private int num = 0;
	public int costGold;
	private String userId;

	public CmdCostRequest(int cmdType, int num) {
		this.cmdType = cmdType;
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
		this.num = num;
	}

	@Override
	protected final void onResponseParsed() {
		// The base parse runs first so oweGold and smsCount are filled too; costGold keeps its
		// previous value, 0 on a fresh object, when costg is absent.
		super.onResponseParsed();
		if (this.dataMap.containsKey("costg")) {
			this.costGold = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("costg"), 0);
		}
		if (this.dataMap.containsKey("costfg")) {
			com.rendabex.sdk.NumberParser.parse(this.dataMap.get("costfg"), 0);
		}
		if (this.dataMap.containsKey("owfg")) {
			com.rendabex.sdk.NumberParser.parse(this.dataMap.get("owfg"), 0);
		}
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml><a>getcmdcostinfov05</a>");
		sb.append("<cmd>getcmdcostinfov05</cmd>");
		sb.append("<uid>");
		sb.append(this.userId);
		sb.append("</uid>");
		sb.append("<cmdtype>");
		sb.append(this.cmdType);
		sb.append("</cmdtype>");
		sb.append("<num>");
		sb.append(this.num);
		sb.append("</num>");
		sb.append("</xml>");
		// The same text is logged and then returned, and it is rebuilt on each toString call.
		com.rendabex.sdk.Logger.log(sb.toString());

		return sb.toString();
	}






}
