/*
 * A singleton page builds the battle-hall menu into the shared flipper and then starts a
 * background request for its counts. getInstance rebinds the game and flipper on every call, so
 * callers fetch it before showBattleMenu. Each showBattleMenu call adds a new column to the
 * flipper and moves to it. Entry taps are gated on itemClickEnabled, which is reset to false on
 * every show, so taps do nothing until something sets it true again. The count views kept in
 * fields are the only handles to rows that the later counts can reach.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

/**
 * The hall's main menu "对战大厅": its entries, the challenge and player counts and the user's
 * beans, filled from the main-screen request (WarStatsTask) each time it is shown.
 */
public final class MainMenuPage extends BasePage {

	/**
	 * Created at class load; getInstance and createPage both return this one object.
	 */
	private static MainMenuPage instance = new MainMenuPage();

	/** Set once the update offer was shown, so it is offered once per run. */
	static boolean updateDialogShown;

	/** 0 opened normally, 1 opened from a push notification. */
	int pageType;

	/** A dialog to close when the counts arrive (none is opened by the menu itself). */
	Dialog matchDialog;

	View battleHeader;

	TextView challengeCountView;

	TextView declareCountView;

	TextView headlineView;

	TextView profileView;

	/** Entries react only after the counts have loaded (and only on a normally opened menu). */
	boolean itemClickEnabled;

	private MainMenuPage() {
	}

	/**
	 * Synchronized so two callers cannot interleave the two field writes; the last caller's game
	 * and flipper are used by every later call.
	 */
	public static synchronized MainMenuPage getInstance(RendaBex game, ViewFlipper flipper) {
		instance.game = game;
		instance.flipper = flipper;
		return instance;
	}

	@Override
	public final int getPageIndex() {
		// Index 1 identifies this page among the hall's pages; PlaceholderPage pages use 0.
		return 1;
	}

	@Override
	public final BasePage createPage() {
		return instance;
	}

	public final void showBattleMenu(int pageType) {
		this.pageType = pageType;
		// Cleared before anything is built, so taps during the load are ignored.
		this.itemClickEnabled = false;
		refresh();
		// A full-size column with weight 1 holds the header and then the scrolling entry list.
		LinearLayout column = buildColumn(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		battleHeader = buildHeader("对战大厅");
		column.addView(battleHeader);

		LinearLayout items = new LinearLayout(game);
		items.setOrientation(LinearLayout.VERTICAL);
		// Half the shared padding on every side of the list, e.g. 10 px on a 160 dpi screen, where
		// horizontalPadding is 20.
		items.setPadding(UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 2,
				UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 2);

		headlineView = new TextView(game);
		headlineView.setTextColor(Color.WHITE);
		headlineView.setBackgroundResource(UiResources.titleBackground);
		// Half padding at the sides and a quarter above and below, e.g. 10 and 5 px at 160 dpi.
		headlineView.setPadding(UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4,
				UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4);
		items.addView(headlineView);

		profileView = new TextView(game);
		profileView.setTextColor(Color.BLACK);
		profileView.setPadding(UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4,
				UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4);
		items.addView(profileView);
		// Fills the profile line from Apis.MYSELF now; it stays empty if no user name is known
		// yet.
		refreshProfile();

		// Only the views returned for 我要应战 and 下战书 are kept, so they can show counts later; the
		// other rows' count views are dropped.
		challengeCountView = addItem(items, "我要应战", new MenuItemListener(this, "正在获取战书...",
				new BattleListFetcher(this), new BattleInfoCallback(this)));
		// An entry built with a click listener runs that listener instead of a request; both kinds
		// still wait for itemClickEnabled.
		addItem(items, "一起玩", new MenuItemListener(this, new PlayTogetherClickListener(this)));
		declareCountView = addItem(items, "下战书", new MenuItemListener(this, "正在获取玩家...",
				new MailListFetcher(this), new MailListCallback(this)));
		addItem(items, "我的战功", new MenuItemListener(this, "正在获取战功...",
				new InfoFetcher(this), new GameInfoCallback(this)));
		addItem(items, "奖品专区", new MenuItemListener(this, "正在获取奖品...",
				new GamehallAnnouncementTask(this), new AnnouncementDetailCallback(this)));
		addItem(items, "更多游戏", new MenuItemListener(this, "正在获取游戏...",
				new GamehallListTask(this), new MoreGamesCallback(this)));
		addItem(items, "个人资料", new MenuItemListener(this, "正在获取个人资料...",
				new UserInfoTask(this), new ProfileCallback(this)));
		addItem(items, "绑定手机", new MenuItemListener(this, new BindPhoneClickListener(this)));

		ScrollView scrollView = buildScrollView();
		scrollView.addView(items);
		column.addView(scrollView);
		// showNext shows the child after the current one, so it lands on the new column only when
		// the current child was the last one before this add.
		flipper.addView(column);
		flipper.showNext();

		// Started only after the column is built and shown, so the view fields are already
		// assigned when its callback runs.
		loadAsync("正在进入对战大厅...", new WarStatsTask(this), new WarStatsCallback(this));
	}

	/** One entry: its title and a count text (returned), on a tappable row. */
	private TextView addItem(LinearLayout items, String title, View.OnClickListener listener) {
		LinearLayout row = new LinearLayout(game);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundResource(UiResources.layoutBgDownId);
		row.setPadding(UiResources.horizontalPadding, UiResources.horizontalPadding / 2,
				UiResources.horizontalPadding, UiResources.horizontalPadding / 2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A quarter-padding top margin separates rows, 5 px at 160 dpi.
		params.setMargins(0, UiResources.horizontalPadding / 4, 0, 0);
		TextView titleView = new TextView(game);
		titleView.setText(title);
		titleView.setTextSize(20);
		titleView.setTextColor(Color.BLACK);
		TextView countView = new TextView(game);
		countView.setTextColor(UiResources.colorBlue);
		countView.setPadding(UiResources.horizontalPadding / 2, 0, 0, 0);
		row.addView(titleView);
		row.addView(countView);
		// The whole row takes the click, not just the title.
		row.setOnClickListener(listener);
		items.addView(row, params);
		return countView;
	}

	/** Shows the current user's name, beans and medals. */
	final void refreshProfile() {
		// Reads the shared profile on every call, so calling again after the beans change updates
		// the line; with no profile or no user name, the previous text is kept.
		UserProfile me = Apis.MYSELF;
		if (me != null && me.userName != null) {
			profileView.setText(me.userName + "  豆: " + me.beans + "  金牌: " + me.medals);
		}
	}

	/** Offers the new version: download and install it, or (opened from a notification) leave. */
	final void showUpdateDialog(RoomInfo update) {
		// Set before the dialog shows, even if the user later cancels, so the flag marks the offer
		// as made, not accepted.
		updateDialogShown = true;
		AlertDialog dialog = new AlertDialog.Builder(game).create();
		dialog.setTitle("版本更新");
		dialog.setMessage(update.updateText);
		// 下载 hands the RoomInfo to UpdateClickListener; 取消 gives this dialog to
		// FinishOnClickListener.
		dialog.setButton("下载", new UpdateClickListener(this, update));
		dialog.setButton2("取消", new FinishOnClickListener(this, dialog));
		// Key presses, including back, reach BackKeyListener first.
		dialog.setOnKeyListener(new BackKeyListener(this));
		dialog.show();
	}
}
