package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public class AdRewardRequest {
	final UserInfo userInfo;
	
	AdRewardRequest(ResponseHandler responseHandler, UserInfo userinfo) {
		userInfo = userinfo;
	}

	/**
	 * Returns null when no UserInfo was given. Otherwise the caller's own UserInfo gets
	 * requestType "1".
	 */
	public AdvertRequest getUserInfo() {
		AdvertRequest result = null;
		if (userInfo != null) {
			userInfo.state = "1";
			result = Apis.getInstance().getUserService().submitAdvert(userInfo);
		}
		return result;
	}
	
	public Object getResult() {
		return getUserInfo();
	}

}
