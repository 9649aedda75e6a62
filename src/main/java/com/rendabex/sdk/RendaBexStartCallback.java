/*
 * Each response starts a separate UserInfoUpdateThread carrying the top page's info and retInfo,
 * so onResponse returns at once.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.RendaBex;

/**
 * The hall strip's ad events: reported (advalter) for the ad slot of the page shown.
 */
public final class RendaBexStartCallback extends BaseCallback {

	public RendaBexStartCallback(RendaBex game) {
	}

	public void onResponse(String retCode, String retInfo) {
		new UserInfoUpdateThread(this, RendaBex.getTopPageInfo(), retInfo).start();
	}
}
