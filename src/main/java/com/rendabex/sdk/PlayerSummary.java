package com.rendabex.sdk;

public final class PlayerSummary {

	public String memberName;

	public String memberUid;

	public boolean played;

	public int gameScore;

	/**
	 * The player argument is not read; all fields keep their defaults.
	 */
	public PlayerSummary(final PlayerInfo player) {
	}
}
