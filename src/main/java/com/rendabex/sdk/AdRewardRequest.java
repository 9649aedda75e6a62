/*
 * Submits the given UserInfo as an advert record through the user service and returns that reply;
 * getResult only calls requestReward.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public class AdRewardRequest {
	final UserInfo userInfo;
	
	AdRewardRequest(ResponseHandler responseHandler, UserInfo slot) {
		userInfo = slot;
	}

	/**
	 * Returns null when no UserInfo was given. Otherwise the caller's own UserInfo gets
	 * state "1".
	 */
	public AdvertRequest requestReward() {
		AdvertRequest result = null;
		if (userInfo != null) {
			userInfo.state = "1";
			result = Apis.getInstance().getUserService().submitAdvert(userInfo);
		}
		return result;
	}
	
	public Object getResult() {
		return requestReward();
	}

}
