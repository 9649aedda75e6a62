/*
 * Builds the getbattledetailv05 request for one battle, taking the uid from the user service at
 * construction.
 */
package com.rendabex.sdk;

/**
 * One battle with its members' scores (the battleinfo block's lu0).
 */
public final class BattleDetailRequest extends BattleInfoBase {

	private String userId;
	private String battleId;

	public BattleDetailRequest(String battleId) {
		this.battleId = battleId;
		// Read once here: a login that completes later does not update this request.
		this.userId = com.norvavel.rendabex.apis.Apis.getInstance().getUserService().getUid();
	}

	@Override
	public final String toString() {
		return "<xml><a>getbattledetailv05</a><cmd>getbattledetailv05</cmd><uid>" + this.userId
				+ "</uid><bid>" + this.battleId + "</bid></xml>";
	}
}
