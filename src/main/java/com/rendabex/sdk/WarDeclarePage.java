/*
 * Each call to showPlayers builds a new column and adds it to the shared flipper. The column holds
 * one row per player, with a check box and a name, then a text field and a send button. The single
 * instance keeps the check boxes of the latest list. onClick reads them to collect the ticked
 * players' uids before asking the hall service to show the battle dialog. create must run first so
 * that game and flipper are set.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.List;

/**
 * "下战书": the players one may declare war on, followed players first; a row opens the
 * player's card (BindingPage), its box ticks the player, and "下战书" sends the declaration to
 * the ticked players as RankingPage does.
 */
public final class WarDeclarePage extends BasePage implements View.OnClickListener {

	private static WarDeclarePage instance = new WarDeclarePage();

	/**
	 * Static and shared by every use of the page; it is forwarded to showBattleDialog and also
	 * returned as the page index.
	 */
	private static int pageType;

	/**
	 * The check boxes of the current list in row order, each tagged with its UserProfile.
	 */
	private final List boxes = new ArrayList();

	private EditText declarationInput;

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

	public final void showPlayers(MorePkListResponse response, int bet) {
		refresh();
		LinearLayout column = buildColumn(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		column.addView(buildHeader("下战书"));
		List rows = new ArrayList();
		// Cleared so onClick sees only the boxes of this list, not those of a column shown
		// earlier.
		boxes.clear();
		for (Object item : response.items) {
			UserProfile player = (UserProfile) item;
			LinearLayout row = new LinearLayout(game);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					UiResources.itemHeight));
			row.setPadding(UiResources.horizontalPadding, 0, UiResources.horizontalPadding, 0);
			row.setGravity(android.view.Gravity.CENTER_VERTICAL);
			CheckBox box = new CheckBox(game);
			box.setTag(player);
			boxes.add(box);
			TextView name = new TextView(game);
			name.setTextColor(Color.BLACK);
			name.setText(player.userName + (player.followed ? "  (已关注)" : ""));
			row.addView(box);
			row.addView(name);
			row.setTag(player);
			rows.add(row);
		}
		ListView list = buildListView();
		list.setAdapter(new ViewListAdapter(rows));
		list.setOnItemClickListener(new PlayerItemClickListener(this));
		// Height 0 with weight 1 lets the list take the space left over, keeping the input row at
		// the bottom.
		column.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout inputLayout = new LinearLayout(game);
		declarationInput = new EditText(game);
		// The response's talkText is the starting declaration, which the player may edit.
		declarationInput.setText(response.talkText);
		inputLayout.addView(declarationInput, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button button = new Button(game);
		button.setBackgroundResource(UiResources.buttonBgRedId);
		button.setText("下战书");
		button.setTextColor(Color.WHITE);
		button.setOnClickListener(this);
		inputLayout.addView(button);
		column.addView(inputLayout);
		flipper.addView(column);
		flipper.showNext();
	}

	/** Sends the declaration to the ticked players (at least one, and a declaration). */
	public void onClick(View view) {
		List userIds = new ArrayList();
		for (Object box : boxes) {
			if (((CheckBox) box).isChecked()) {
				userIds.add(((UserProfile) ((CheckBox) box).getTag()).uid);
			}
		}
		// The tick check runs before the text check, so with neither only the selection message
		// shows.
		if (userIds.isEmpty()) {
			showToast("请选择作战对象!");
		} else if (declarationInput.getText().toString().trim().length() == 0) {
			showToast("战书宣言为空");
		} else {
			// The text is sent untrimmed; the trim above only decides whether it is empty.
			Apis.getInstance().getGamehallService().showBattleDialog(game,
					declarationInput.getText().toString(), userIds, new ChallengeCallback(null), pageType);
		}
	}

	/** Opens the tapped player's card. */
	final void openPlayer(View row) {
		showPage(BindingPage.class, true, row.getTag());
	}
}
