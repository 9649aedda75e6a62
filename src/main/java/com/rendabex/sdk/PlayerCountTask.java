/*
 * call passes command type 1 and the chosen list's size to submitPreChallenge and returns its
 * result; an empty list sends a count of 0.
 */
package com.rendabex.sdk;

import java.util.List;

/**
 * Cost check before a declaration of war goes to the chosen players (command type 1).
 */
final class PlayerCountTask implements Task {
	private final GameHallServiceImpl owner;
	private final List players;

	PlayerCountTask(GameHallServiceImpl owner, List players) {
		this.owner = owner;
		this.players = players;
	}

	public final Object call() {
		return owner.submitPreChallenge(1, players.size());
	}
}
