/*
 * A singleton made at class load. getInstance rebinds game and flipper, and each showRecharge call
 * adds a new page titled 充值 to the flipper and moves to it.
 */
package com.rendabex.sdk;

import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

/**
 * The "充值" page (title bar only).
 */
public final class RechargePage extends PlaceholderPage {

	private static RechargePage instance = new RechargePage();

	public static synchronized RechargePage getInstance(RendaBex game, ViewFlipper flipper) {
		instance.game = game;
		instance.flipper = flipper;
		return instance;
	}

	public final void showRecharge(UserProfile profile) {
		showTitle("充值");
	}
}
