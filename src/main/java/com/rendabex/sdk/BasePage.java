package com.rendabex.sdk;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

/**
 * Base for SDK pages: builds the shared header, columns, rows and scrolling views, and switches
 * the flipper to other pages through showPage.
 */
public abstract class BasePage {

	protected RendaBex game;

	protected ViewFlipper flipper;

	public static boolean enabled = true;

	/**
	 * Shared by every page and 0 until set; showPage passes it to ChallengeListPage and
	 * WarDeclarePage.
	 */
	private static int bet;

	public static void setBet(final int bet) {
		BasePage.bet = bet;
	}

	/**
	 * Builds the title bar: ranking button on the left, centred title, and the notice button with
	 * its unread badge on the right.
	 */
	protected final View buildHeader(final String title) {
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout relativeLayout = new RelativeLayout(this.game);

		// Half the padding on each side; with horizontalPadding 20 that is 10 pixels per side.
		relativeLayout.setPadding(UiResources.horizontalPadding / 2, 0,
				UiResources.horizontalPadding / 2, 0);

		relativeLayout.setLayoutParams(relativeLayoutParams);

		relativeLayout.setBackgroundDrawable(UiResources.backgroundTop);

		ProgressBar progressBar = new ProgressBar(this.game,
				null, android.R.attr.progressBarStyleSmall);

		progressBar.setVisibility(View.VISIBLE);

		TextView titleTextView = new TextView(this.game);

		titleTextView.setText(title);

		titleTextView.setTextColor(Color.WHITE);

		titleTextView.setTextSize(22);

		TextView noticeButton = new TextView(this.game);

		noticeButton.setText("   公  告   ");

		noticeButton.setPadding(UiResources.horizontalPadding / 2,
				UiResources.horizontalPadding / 3, UiResources.horizontalPadding / 2,
				UiResources.horizontalPadding / 3);

		noticeButton.getPaint().setFakeBoldText(true);

		noticeButton.setTextColor(UiResources.colorBlue);

		noticeButton.setBackgroundResource(UiResources.buttonBgBlueId);

		noticeButton.setVisibility(View.VISIBLE);

		RelativeLayout noticeLayout = new RelativeLayout(this.game);

		noticeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT));

		noticeButton.setOnClickListener(new NoticeClickListener(this));

		TextView countView = new TextView(this.game);

		// The badge count is read once here; the BadgeUpdater set as the tag refreshes it later.
		int count = Apis.getInstance().getGamehallService().getMessageList().countUnread();

		// Zero hides the badge completely instead of showing 0.
		if (count > 0) {
			countView.setVisibility(View.VISIBLE);
		} else {
			countView.setVisibility(View.GONE);
		}

		countView.setText(String.valueOf(count));

		countView.setTextSize(12);

		countView.setBackgroundDrawable(UiResources.messageCount);

		countView.setGravity(Gravity.CENTER);

		countView.setTextColor(UiResources.colorWhite);

		RelativeLayout.LayoutParams noticeButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT);

		noticeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout.LayoutParams countViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Badge and notice button both align right, so the badge sits over the button's right
		// edge; it is added second and draws on top.
		countViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		noticeLayout.addView(noticeButton, noticeButtonParams);

		noticeLayout.addView(countView, countViewLayoutParams);

		TextView rankingButton = new TextView(this.game);

		rankingButton.setText("  排行榜  ");

		rankingButton.getPaint().setFakeBoldText(true);

		rankingButton.setTextColor(UiResources.colorBlue);

		rankingButton.setBackgroundResource(UiResources.buttonBgBlueId);

		rankingButton.setVisibility(View.VISIBLE);

		// Vertical padding is 3/5 of horizontalPadding: with 20 that is 12 after integer division,
		// against 6 for the notice button.
		rankingButton.setPadding(UiResources.horizontalPadding / 2,
				UiResources.horizontalPadding * 3 / 5,
				UiResources.horizontalPadding / 2,
				UiResources.horizontalPadding * 3 / 5);
		rankingButton.setOnClickListener(new RankButtonListener(this));

		RelativeLayout.LayoutParams noticeGroupParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT);

		noticeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Top margin is one fifth of the padding, 4 for a padding of 20.
		noticeGroupParams.setMargins(0, UiResources.horizontalPadding / 5,
				UiResources.horizontalPadding / 2, 0);

		RelativeLayout.LayoutParams rankingLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT);

		rankingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rankingLayoutParams.setMargins(UiResources.horizontalPadding / 2,
				UiResources.horizontalPadding / 5, 0, 0);

		RelativeLayout.LayoutParams titleTextViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT);

		titleTextViewLayoutParams.setMargins(0, UiResources.horizontalPadding / 2,
				0, 0);

		titleTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// Children are added right group, left button, then title; later ones draw above earlier
		// ones.
		relativeLayout.addView(noticeLayout, noticeGroupParams);
		relativeLayout.addView(rankingButton, rankingLayoutParams);
		relativeLayout.addView(titleTextView, titleTextViewLayoutParams);

		// Holders of the header call onDone on this tag to refresh the badge without rebuilding
		// the header.
		relativeLayout.setTag(new BadgeUpdater(this, countView));

		return relativeLayout;
	}

	/**
	 * Vertical column whose height is layoutHeight, tagged with a ViewTag holding a fresh createPage
	 * result and this page's class.
	 */
	protected final LinearLayout buildColumn(final int layoutWidth, final int layoutHeight,
			final int orientation) {
		LinearLayout layout = new LinearLayout(this.game);
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight));
		ViewTag viewTag = new ViewTag();

		// createPage is abstract, so each subclass decides which page goes into the tag.
		viewTag.page = this.createPage();

		viewTag.pageClass = this.getClass();

		layout.setTag(viewTag);
		return layout;
	}

	/**
	 * Horizontal row sized by the given list layout params.
	 */
	protected final LinearLayout buildRow(final AbsListView.LayoutParams layoutParams,
			final int itemType) {
		LinearLayout row = new LinearLayout(this.game);

		row.setOrientation(LinearLayout.HORIZONTAL);

		row.setLayoutParams(layoutParams);

		return row;
	}

	protected final ListView buildListView() {
		ListView listView = new ListView(this.game);
		listView.setOnTouchListener(new FlipperTouchListener(this));

		return listView;
	}

	protected final ScrollView buildScrollView() {
		ScrollView scrollView = new ScrollView(this.game);

		scrollView.setOnTouchListener(new FlipperTouchListener(this));

		return scrollView;
	}

	/**
	 * Subclasses supply the page that buildColumn stores in the column tag.
	 */
	public abstract BasePage createPage();

	/**
	 * Dispatches on the exact page class; an unmatched class does nothing. data must be the type
	 * the matching branch casts to, or a ClassCastException follows.
	 */
	protected final void showPage(final Class pageClass, final boolean addToBackStack,
			final Object data) {
		// PlayerPage, PaymentPage, AnnouncementListPage and DeveloperPage ignore data, so null is
		// accepted for them.
		if (ChallengeListPage.class.equals(pageClass)) {
			// In every branch the current view is pushed only when addToBackStack is true, and
			// always before the flipper is cleared.
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			MorePkListResponse response = (MorePkListResponse) data;

			// bet is the static value last passed to setBet.
			ChallengeListPage.bind(this.game, this.flipper).showList(response, BasePage.bet);
		} else if (WarDeclarePage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			MorePkListResponse response = (MorePkListResponse) data;

			WarDeclarePage.create(this.game, this.flipper).showPlayers(response, BasePage.bet);
		} else if (ProfilePage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();
			UserProfile profile = (UserProfile) data;

			ProfilePage.getInstance(this.game, this.flipper).showProfile(profile);
		} else if (BattleRecordPage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			BattleListRequest request = (BattleListRequest) data;

			BattleRecordPage.getInstance(this.game, this.flipper).showBattles(request);
		} else if (PlayerPage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			PlayerPage.getInstance(this.game, this.flipper).showPlayer();
		} else if (PaymentPage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			PaymentPage.getInstance(this.game, this.flipper).showPayment();
		} else if (ChallengeDetailPage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			PlayerInfo player = (PlayerInfo) data;

			ChallengeDetailPage.bind(this.game, this.flipper).showDetail(player);
		} else if (BindingPage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			UserProfile profile = (UserProfile) data;

			BindingPage.obtain(this.game, this.flipper).showPlayer(profile);
		} else if (ProfileEditPage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			UserProfile profile = (UserProfile) data;

			ProfileEditPage.getInstance(this.game, this.flipper).showEditForm(profile);
		} else if (BattleResultPage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			PlayerInfo player = (PlayerInfo) data;

			BattleResultPage.bind(this.game, this.flipper)
					.showResult(player);
		} else if (AnnouncementListPage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();
			AnnouncementListPage.getInstance(this.game, this.flipper)
					.showList();

		} else if (AnnouncementDetailPage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();
			MessageItem message = (MessageItem) data;

			AnnouncementDetailPage.getInstance(this.game, this.flipper)
					.showDetail(message);
		} else if (DeveloperPage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			DeveloperPage.getInstance(this.game, this.flipper).showDeveloper();
		} else if (ExchangePage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			UserStats stats = (UserStats) data;

			ExchangePage.getInstance(this.game, this.flipper)
					.showExchange(stats);
		} else if (RechargePage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			UserProfile profile = (UserProfile) data;

			RechargePage.getInstance(this.game, this.flipper)
					.showRecharge(profile);
		} else if (PrizePage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			PrizeInfoRequest request = (PrizeInfoRequest) data;

			PrizePage.bind(this.game, this.flipper).showResult(request);
		} else if (GameListPage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			GameListRequest request = (GameListRequest) data;

			GameListPage.getInstance(this.game, this.flipper).showGames(request);
		} else if (PrizeListPage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			PrizeHistoryRequest request = (PrizeHistoryRequest) data;

			PrizeListPage.getInstance(this.game, this.flipper).showResults(request);
		} else if (RankingPage.class.equals(pageClass)) {
			if (addToBackStack) {
				this.game.pushCurrentView();
			}

			RendaBex.clearFlipper();

			TopBoardRequest request = (TopBoardRequest) data;

			RankingPage.getInstance(this.game, this.flipper).showRanking(request);
		}
	}

	/**
	 * Short-duration toast shown on the game context.
	 */
	protected final void showToast(final String message) {
		Toast.makeText(this.game, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Wraps task, message and listener in a DialogRequestTask and executes it at once.
	 */
	protected final void loadAsync(final String message, final Task task,
			final ResultCallback listener) {
		new DialogRequestTask(this, message, task, listener).execute();
	}

	protected final boolean isNetworkAvailable() {
		ConnectivityManager connMgr = (ConnectivityManager) this.game
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, hence the null check before
		// isAvailable.
		return networkInfo != null && networkInfo.isAvailable();
	}

	/**
	 * Index handed to game.showAdForKey by refresh.
	 */
	public abstract int getPageIndex();

	/**
	 * Asks the game to show the ad strip set for this page's index.
	 */
	public final void refresh() {
		this.game.showAdForKey(this.getPageIndex());
	}
}
