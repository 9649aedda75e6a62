package com.rendabex.sdk;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

import java.util.ArrayList;
import java.util.List;

/**
 * "下战书": the players one may declare war on, followed players first; a row opens the
 * player's card (BindingPage).
 */
public final class WarDeclarePage extends BasePage {

	private static WarDeclarePage instance = new WarDeclarePage();

	private static int pageType;

	private WarDeclarePage() {
	}

	public static synchronized WarDeclarePage create(RendaBex game, ViewFlipper flipper) {
		instance.game = game;
		instance.flipper = flipper;
		return instance;
	}

	/** The page index (its ad slot). */
	public static void setPageType(int type) {
		pageType = type;
	}

	@Override
	public final int getPageIndex() {
		return pageType;
	}

	@Override
	public final BasePage createPage() {
		return instance;
	}

	public final void show4(MorePkListResponse response, int bet) {
		refresh();
		LinearLayout column = buildColumn(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		column.addView(buildHeader("下战书"));
		List rows = new ArrayList();
		for (Object item : response.items) {
			UserProfile player = (UserProfile) item;
			TextView row = new TextView(game);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					UiResources.itemHeight));
			row.setPadding(UiResources.horizontalPadding, 0, UiResources.horizontalPadding, 0);
			row.setGravity(android.view.Gravity.CENTER_VERTICAL);
			row.setTextColor(Color.BLACK);
			row.setText(player.address + (player.ready ? "  (已关注)" : ""));
			row.setTag(player);
			rows.add(row);
		}
		ListView list = buildListView();
		list.setAdapter(new ViewListAdapter(rows));
		list.setOnItemClickListener(new PlayerItemClickListener(this));
		column.addView(list);
		flipper.addView(column);
		flipper.showNext();
	}

	/** Opens the tapped player's card. */
	final void openPlayer(View row) {
		showPage(BindingPage.class, true, row.getTag());
	}
}
