/*
 * On click, runs PlayTogetherTask through the host's loadAsync with a loading message. The task's
 * result is handed to PlayTogetherCallback.
 */
package com.rendabex.sdk;

import android.view.View;

final class PlayTogetherClickListener implements View.OnClickListener {
	MainMenuPage host;

	PlayTogetherClickListener(MainMenuPage host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		this.host.loadAsync("好游戏，一起玩", new PlayTogetherTask(this), new PlayTogetherCallback(this));
	}
}
