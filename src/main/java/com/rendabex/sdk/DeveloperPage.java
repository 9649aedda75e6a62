/*
 * One shared page object; every getInstance call rebinds it to the latest game and flipper under
 * the class lock before returning it.
 */
package com.rendabex.sdk;

import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

/**
 * The "开发者" page (title bar only).
 */
public final class DeveloperPage extends PlaceholderPage {

	private static DeveloperPage instance = new DeveloperPage();

	public static synchronized DeveloperPage getInstance(RendaBex game, ViewFlipper flipper) {
		instance.game = game;
		instance.flipper = flipper;
		return instance;
	}

	public final void showDeveloper() {
		showTitle("开发者");
	}
}
