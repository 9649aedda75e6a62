/*
 * Holds the main-info RoomInfo that WarStatsTask fetches and WarStatsCallback reads. The host
 * argument is ignored.
 */
package com.rendabex.sdk;

final class WarStats {
	RoomInfo stats;

	WarStats(MainMenuPage host) {
	}
}
