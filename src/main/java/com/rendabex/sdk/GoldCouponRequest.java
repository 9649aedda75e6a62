/*
 * Sends submitprizev05 with the uid read at construction and the task type, prize id, op and count
 * as t, pzid, op and num; after parsing it copies couponid and pztime from dataMap.
 */
package com.rendabex.sdk;

/**
 * Draws a lottery coupon (op 0) or redeems a prize (op 1) of the current period for medals.
 */
public final class GoldCouponRequest extends com.rendabex.sdk.XmlResponse {

	public String couponId;
	public String prizeTime;
	private String userId;
	private String taskType;
	private String prizeId;
	private int op;
	private int num;

	/**
	 * Each argument is stored as given and appears in the request text in the order t, pzid, op,
	 * num.
	 */
	public GoldCouponRequest(String taskType, String prizeId, int op, int num) {
		this.taskType = taskType;
		this.prizeId = prizeId;
		this.op = op;
		this.num = num;
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
	}

	@Override
	protected final void onResponseParsed() {
		this.couponId = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("couponid"), "");
		this.prizeTime = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("pztime"), "");
	}

	@Override
	public final String toString() {
		return "<xml><a>submitprizev05</a><cmd>submitprizev05</cmd><uid>" + this.userId + "</uid><t>"
				+ this.taskType + "</t><pzid>" + this.prizeId + "</pzid><op>" + this.op + "</op><num>"
				+ this.num + "</num></xml>";
	}
}
