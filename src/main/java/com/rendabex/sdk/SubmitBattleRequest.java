/*
 * Submits a battle with submitbattlev05. toString sends the uid, the from code, type, group, gold,
 * the player ids joined by commas and the HTML-encoded custom text, and adds a leifee element only
 * when the type is not "1". onResponseParsed reads the base oweg and sms fields, then the st
 * status and the bid battle id.
 */
package com.rendabex.sdk;

public final class SubmitBattleRequest extends com.rendabex.sdk.GameRequestBase {

	public String battleId;
	public int resultCode;
	private String userId;
	private String battleType;
	private String group;
	private String gold;
	private String leaveFee;
	private String[] users;
	private String custom;

	/**
	 * leaveFee is only sent when type is not "1". from is declared
	 * below but set here.
	 */
	public SubmitBattleRequest(String type, String group, String gold,
			String leaveFee, String[] playerIds, String custom, int from) {
		this.battleType = type;
		this.group = group;
		this.gold = gold;
		this.leaveFee = leaveFee;
		this.users = playerIds;
		this.custom = custom;
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
		this.from=from;
	}
	private int from;

	/**
	 * Joins the ids with commas and no trailing comma, e.g. {"a","b","c"} gives "a,b,c"; an empty
	 * array gives an empty string.
	 */
	private static String join(String[] ids) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if (i < ids.length - 1) {
				sb.append(",");
			}

		}
		return sb.toString();
	}

	@Override
	protected final void onResponseParsed() {
		super.onResponseParsed();
		// Unlike the keyed fields, resultCode is assigned on every parse, with 0 passed as the
		// fallback for st.
		this.resultCode = com.rendabex.sdk.NumberParser.parseInt(this.dataMap.get("st"), 0);
		if (this.dataMap.containsKey("bid")) {
			this.battleId = this.dataMap.get("bid").toString();
		}
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		// The two branches differ only in the leifee element; "1" is the receiver of equals, so a
		// null type takes the else branch.
		if ("1".equals(this.battleType)) {
			sb.append("<xml><a>submitbattlev05</a>");
			sb.append("<cmd>submitbattlev05</cmd>");
			sb.append("<uid>");
			sb.append(this.userId);
			sb.append("</uid>");
			sb.append("<from>");
			sb.append(this.from);
			sb.append("</from>");
			sb.append("<t>");
			sb.append(this.battleType);
			sb.append("</t>");
			sb.append("<g>");
			sb.append(this.group);
			sb.append("</g>");
			sb.append("<gold>");
			sb.append(this.gold);
			sb.append("</gold>");
			sb.append("<u>");
			sb.append(join(this.users));
			sb.append("</u>");
			sb.append("<c>");
			// htmlEncode escapes characters such as < and & in custom before it goes inside <c>;
			// no other value is escaped.
			sb.append(android.text.TextUtils.htmlEncode(this.custom));
			sb.append("</c>");
			sb.append("</xml>");
		} else {
			sb.append("<xml><a>submitbattlev05</a>");
			sb.append("<cmd>submitbattlev05</cmd>");
			sb.append("<uid>");
			sb.append(this.userId);
			sb.append("</uid>");
			sb.append("<from>");
			sb.append(this.from);
			sb.append("</from>");
			sb.append("<t>");
			sb.append(this.battleType);
			sb.append("</t>");
			sb.append("<g>");
			sb.append(this.group);
			sb.append("</g>");
			sb.append("<gold>");
			sb.append(this.gold);
			sb.append("</gold>");
			sb.append("<leifee>");
			sb.append(this.leaveFee);
			sb.append("</leifee>");
			sb.append("<u>");
			sb.append(join(this.users));
			sb.append("</u>");
			sb.append("<c>");
			sb.append(android.text.TextUtils.htmlEncode(this.custom));
			sb.append("</c>");
			sb.append("</xml>");
		}
		return sb.toString();
	}

}
