/*
 * A singleton made at class load. getInstance rebinds game and flipper on each call, and
 * showPlayer adds a page titled 玩家 to the flipper and moves to it.
 */
package com.rendabex.sdk;

import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

/**
 * The "玩家" page (title bar only).
 */
public final class PlayerPage extends PlaceholderPage {

	private static PlayerPage instance = new PlayerPage();

	public static synchronized PlayerPage getInstance(RendaBex game, ViewFlipper flipper) {
		instance.game = game;
		instance.flipper = flipper;
		return instance;
	}

	public final void showPlayer() {
		showTitle("玩家");
	}
}
