package com.norvavel.rendabex.apis;

/**
 * The hall's facade: one instance that the game, the hall activity and the push service reach.
 */
public final class Apis {

	private static final Apis instance = new Apis();

	private RendaBexListener gameListener;
	private GameHallService gamehallService;

	public static Apis getInstance() {
		return instance;
	}

	public RendaBexListener getGameListener() {
		return gameListener;
	}

	public void setGameListener(RendaBexListener listener) {
		gameListener = listener;
	}

	public GameHallService getGamehallService() {
		return gamehallService;
	}
}
