/*
 * The hall starts a round here, passing the callback for its result.
 */
package com.norvavel.rendabex.apis;

/**
 * The game, as the hall starts its rounds.
 */
public interface RendaBexListener {
	void onStartGame(CpInvokeOnGameEnd callback);
}
