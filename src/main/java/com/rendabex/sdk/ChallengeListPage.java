/*
 * Builds and shows the list of open challenges as a singleton page on a ViewFlipper. bind must set
 * game and flipper before showList runs. showList records the bet in currentBet, calls refresh,
 * and stacks a header, a message bar and a ListView fed by ChallengeListAdapter. The adapter wires
 * each row to detailClickListener, which opens the detail page, and to fightClickListener, which
 * opens the battle dialog and reads currentBet when clicked.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

import java.util.List;

public class ChallengeListPage extends BasePage {
	/**
	 * Created eagerly and shared by every caller, together with its two listener fields.
	 */
	private static ChallengeListPage instance = new ChallengeListPage();

	private ChallengeListPage() {
	}

	public static synchronized ChallengeListPage bind(RendaBex game,
			ViewFlipper flipper) {
		instance.game = game;
		instance.flipper = flipper;
		return instance;
	}

	/**
	 * 战书列表的页码为3
	 */
	@Override
	public final int getPageIndex() {
		return 3;
	}

	@Override
	public final BasePage createPage() {
		return instance;
	}

	/**
	 * 当前的投注数
	 */
	static int currentBet;

	/**
	 * 显示 战书列表
	 */
	public final void showList(MorePkListResponse result, int beans) {
		// Set before the list is built, so a click on any row uses the bet from this call.
		currentBet = beans;
		refresh();
		List<PlayerInfo> retList = result.battles;

		LinearLayout column = buildColumn(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);
		View header = buildHeader("我要应战");
		TextView headMessage = new TextView(game);
		headMessage.setBackgroundResource(UiResources.titleBackground);
		headMessage.setPadding(UiResources.spacing / 2, UiResources.spacing / 4,
				UiResources.spacing / 2, UiResources.spacing / 4);
		headMessage.setGravity(Gravity.CENTER_VERTICAL);
		headMessage.setTextColor(Color.WHITE);

		// A null message leaves an empty bar on screen rather than hiding it.
		if (result.headMessage != null) {
			headMessage.setText(result.headMessage);
		} else {
			headMessage.setText("");
		}

		// 战斗列表
		ListView itemListView = buildListView();
		itemListView.setAdapter(new ChallengeListAdapter(this, retList));
		itemListView.setScrollingCacheEnabled(false);
		itemListView.setPadding(UiResources.spacing / 2, UiResources.spacing/4, UiResources.spacing / 2, UiResources.spacing / 4);
		itemListView.setBackgroundResource(UiResources.contentBackground);
		itemListView.setDivider(new ColorDrawable(Color.BLACK));
		itemListView.setDividerHeight(1);
		// Weight 0 keeps the message bar at its content height, while the list's weight of 1 makes
		// it take the rest of the column's height.
		LinearLayout.LayoutParams paramsHeadMessage = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0F);
		paramsHeadMessage.setMargins(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2, 0);
		LinearLayout.LayoutParams paramsListView = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1F);
		paramsListView.setMargins(UiResources.spacing / 2, 0, UiResources.spacing / 2, UiResources.spacing / 4);

		column.addView(header);
		column.addView(headMessage, paramsHeadMessage);
		column.addView(itemListView, paramsListView);

		flipper.addView(column);
		flipper.showNext();
	}

	/**
	 * Field initialisers run inside the private constructor, so both listeners exist before
	 * showList hands this page to the adapter.
	 */
	View.OnClickListener detailClickListener = new ChallengeItemClickListener(
			this);

	View.OnClickListener fightClickListener = new FightClickListener(this);
}
