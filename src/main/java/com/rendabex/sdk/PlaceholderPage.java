/*
 * Subclasses set game and flipper and then call showTitle, which adds a full-size column holding a
 * header to the flipper and moves to it. createPage returns the subclass instance itself.
 */
package com.rendabex.sdk;

import android.widget.LinearLayout;

/**
 * A page no entry of the hall opens: its title bar only.
 */
abstract class PlaceholderPage extends BasePage {

	@Override
	public final int getPageIndex() {
		return 0;
	}

	@Override
	public final BasePage createPage() {
		return this;
	}

	final void showTitle(String title) {
		refresh();
		LinearLayout column = buildColumn(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		column.addView(buildHeader(title));
		flipper.addView(column);
		flipper.showNext();
	}
}
