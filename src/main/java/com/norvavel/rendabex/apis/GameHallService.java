package com.norvavel.rendabex.apis;

import android.app.Activity;

/**
 * The hall's services to the game and to its own pages.
 */
public interface GameHallService {
	void startSingleGame(Activity activity);
}
