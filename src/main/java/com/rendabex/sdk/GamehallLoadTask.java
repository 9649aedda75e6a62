/*
 * Blocks the background thread in awaitLogin, up to its 30-second limit, then on the UI thread
 * calls showBattleMenu(0) on the main menu page bound to RendaBex.flipper.
 */
package com.rendabex.sdk;

import android.content.Intent;
import android.os.AsyncTask;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

/**
 * The hall opened after a single-play upload: waits for the login, then shows the main menu.
 */
public final class GamehallLoadTask extends AsyncTask {
	private final RendaBex game;

	public GamehallLoadTask(RendaBex game, Intent intent) {
		this.game = game;
	}

	protected final Object doInBackground(Object... params) {
		Apis.getInstance().awaitLogin();
		return null;
	}

	protected final void onPostExecute(Object result) {
		MainMenuPage.getInstance(game, RendaBex.flipper).showBattleMenu(0);
	}
}
