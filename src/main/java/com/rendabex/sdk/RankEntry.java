/*
 * One leaderboard row pairing a player with an int rank; each entry starts visible and not
 * selected, and TopBoardRequest sorts its entries by this rank.
 */
package com.rendabex.sdk;

public final class RankEntry {
	public UserProfile player;
	public int rank;
	public boolean visible;
	public boolean selected;

	public RankEntry(TopBoardRequest board, UserProfile player,int rank) {
		this.visible = true;
		this.selected = false;
		this.player = player;
		this.rank = rank;
	}
}
