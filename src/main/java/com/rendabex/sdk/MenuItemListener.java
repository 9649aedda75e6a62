/*
 * Two package constructors choose one of two modes: a request triple for the page's loadAsync, or
 * a plain click listener. The private constructor leaves the unused one null.
 */
package com.rendabex.sdk;

import android.view.View;

/**
 * A main-menu entry: once the menu has loaded its counts, a tap runs the entry's request (or its
 * own click listener).
 */
final class MenuItemListener implements View.OnClickListener {
	private final MainMenuPage page;
	private final String message;
	private final Task task;
	private final ResultCallback callback;
	private final View.OnClickListener action;

	MenuItemListener(MainMenuPage page, String message, Task task, ResultCallback callback) {
		this(page, message, task, callback, null);
	}

	MenuItemListener(MainMenuPage page, View.OnClickListener action) {
		this(page, null, null, null, action);
	}

	private MenuItemListener(MainMenuPage page, String message, Task task, ResultCallback callback,
			View.OnClickListener action) {
		this.page = page;
		this.message = message;
		this.task = task;
		this.callback = callback;
		this.action = action;
	}

	public final void onClick(View view) {
		// Taps that come before the page enables entries are dropped, not queued.
		if (!page.itemClickEnabled) {
			return;
		}
		// action wins when it is set; otherwise the message, task and callback from the first
		// constructor go to loadAsync.
		if (action != null) {
			action.onClick(view);
		} else {
			page.loadAsync(message, task, callback);
		}
	}
}
