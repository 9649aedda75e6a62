/*
 * Background task that wraps the gamehall main info in a new WarStats. Even when the main info is
 * null, the task still returns a non-null WarStats. WarStatsCallback then takes its non-null
 * branch and skips only the parts that depend on stats.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class WarStatsTask implements Task {
	private MainMenuPage host;

	WarStatsTask(MainMenuPage host) {
		this.host = host;
	}

	@Override
	public final Object call() {
		WarStats warStats = new WarStats(this.host);
		warStats.stats = Apis.getInstance().getGamehallService().getMainInfo();
		return warStats;
	}
}
