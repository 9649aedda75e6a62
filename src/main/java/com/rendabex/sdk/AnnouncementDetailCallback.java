/*
 * Opens PrizePage on the host menu when an asynchronous result arrives, passing that result
 * through unchanged as the page argument.
 */
package com.rendabex.sdk;

final class AnnouncementDetailCallback implements ResultCallback {
	private MainMenuPage host;

	AnnouncementDetailCallback(MainMenuPage host) {
		this.host = host;
	}

	@Override
	public final void onResult(Object result) {
		this.host.showPage(PrizePage.class, true, result);
	}
}
