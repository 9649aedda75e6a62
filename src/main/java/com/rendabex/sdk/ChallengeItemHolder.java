/*
 * Keeps a list row's views so that ChallengeListAdapter can refill a recycled row without
 * searching its children; the page argument is not stored.
 */
package com.rendabex.sdk;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ChallengeItemHolder {
	LinearLayout row;
	TextView titleView;
	TextView nameView;
	TextView fightButton;

	ChallengeItemHolder(ChallengeListPage page, LinearLayout row, TextView title,
			TextView nickname, TextView fightButton) {
		this.row = row;
		this.titleView = title;
		this.nameView = nickname;
		this.fightButton = fightButton;
	}
}
