package com.rendabex.sdk;

final class PrizeInfoCallback implements ResultCallback {
	private MainMenuPage host;

	PrizeInfoCallback(MainMenuPage host) {
		this.host = host;
	}

	@Override
	public final void onResult(Object result) {
		this.host.showPage(PrizePage.class, true, result);
	}
}
