/*
 * Only the tapped row view reaches openPlayer, so the page must find the player from that view;
 * position and id are ignored.
 */
package com.rendabex.sdk;

import android.view.View;
import android.widget.AdapterView;

/**
 * A player row of WarDeclarePage.
 */
final class PlayerItemClickListener implements AdapterView.OnItemClickListener {
	private final WarDeclarePage page;

	PlayerItemClickListener(WarDeclarePage page) {
		this.page = page;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		page.openPlayer(view);
	}
}
