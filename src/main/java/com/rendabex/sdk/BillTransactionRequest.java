/*
 * Sends the exchangegoldv05 command with uid, mobile and medal count as an XML string built in
 * toString, and once the reply is parsed copies three values out of dataMap.
 */
package com.rendabex.sdk;

/**
 * Exchanges medals for money on the mobile number's store card.
 */
public final class BillTransactionRequest extends com.rendabex.sdk.XmlResponse {

	/** Yuan credited by this exchange. */
	public String exchangedMoney;
	/** The card's new balance in yuan. */
	public double cardBalance;
	/** Medals spent. */
	public int medalsSpent;
	private String userId;
	private String mobile;
	private int medals;

	public BillTransactionRequest(String mobile, int medals) {
		this.mobile = mobile;
		this.medals = medals;
		// The uid is fixed at construction from the user service.
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
	}

	@Override
	protected final void onResponseParsed() {
		// Each value is read with the default passed to NumberParser.parse: "0", 0.0 and 0.
		this.exchangedMoney = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("exmoney"), "0");
		this.cardBalance = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("money"), 0.0);
		this.medalsSpent = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("costfg"), 0);
	}

	@Override
	public final String toString() {
		return "<xml><a>exchangegoldv05</a><cmd>exchangegoldv05</cmd><uid>" + this.userId
				+ "</uid><mobile>" + this.mobile + "</mobile><fg>" + this.medals + "</fg></xml>";
	}
}
