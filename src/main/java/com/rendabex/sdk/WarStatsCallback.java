/*
 * Applies the main-info result from WarStatsTask to the host menu. It first closes the host's
 * match dialog if that dialog is showing. For a non-null WarStats it then notifies the Callback
 * stored as battleHeader's tag and fills the challenge count, player count and headline views.
 * After that it may show the update dialog, refreshes the profile and, for pageType 0, enables
 * item clicks. A null result only closes the dialog.
 */
package com.rendabex.sdk;

final class WarStatsCallback implements ResultCallback {
	private MainMenuPage host;

	WarStatsCallback(MainMenuPage host) {
		this.host = host;
	}

	@Override
	public final void onResult(Object result) {
		WarStats warStats = (WarStats)result;
		// The dialog is closed before the null check, so a failed request does not leave it open.
		if(this.host.matchDialog != null && this.host.matchDialog.isShowing()) {
			this.host.matchDialog.dismiss();
		}

		if(warStats != null) {
			Callback headerCallback = (Callback)this.host.battleHeader.getTag();
			if(headerCallback != null) {
				headerCallback.onDone();
			}

			if(warStats.stats != null) {
				// For example, a challengeCount of 3 is shown as "(3封战书)".
				this.host.challengeCountView.setText(String.format("(%d封战书)", Integer.valueOf(warStats.stats.challengeCount)));
				this.host.declareCountView.setText(String.format("(%d个玩家)", Integer.valueOf(warStats.stats.playerCount)));
				// A blank or whitespace-only headline clears the view rather than keeping the
				// previous text.
				if(warStats.stats.headline != null && warStats.stats.headline.trim().length() > 0) {
					this.host.headlineView.setText(warStats.stats.headline);
				} else {
					this.host.headlineView.setText("");
				}
			}

			// The stats null check is repeated because this test sits outside the block above.
			if(warStats.stats != null && warStats.stats.hasUpdate && !BasePage.enabled && !MainMenuPage.updateDialogShown) {
				this.host.showUpdateDialog(warStats.stats);
			}

			this.host.refreshProfile();
			// Only a non-null result on pageType 0 sets itemClickEnabled, and this callback never
			// clears it.
			if(this.host.pageType == 0) {
				this.host.itemClickEnabled = true;
			}

		}
	}
}
