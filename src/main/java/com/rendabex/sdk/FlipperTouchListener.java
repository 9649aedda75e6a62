/*
 * Feeds each touch to page.game.gestureDetector whenever one exists.
 */
package com.rendabex.sdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the touches of a page's lists and scroll views to the hall's swipe detector and lets the view have them too.
 */
final class FlipperTouchListener implements View.OnTouchListener {
	private final BasePage page;

	FlipperTouchListener(BasePage page) {
		this.page = page;
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (page.game.gestureDetector != null) {
			page.game.gestureDetector.onTouchEvent(event);
		}
		// Returning false leaves the event unconsumed, so the list or scroll view still scrolls
		// and takes clicks.
		return false;
	}
}
