/*
 * Builds the prize-area screen from a PrizeInfoRequest and routes its clicks to requests started
 * through loadAsync. One eagerly created instance is reused: bind sets its game and flipper, and
 * createPage returns it, so showResult relies on an earlier bind. showResult stacks, top to
 * bottom, the medal balance, an optional previous-winners button, and a gold prize section with a
 * draw row and an exchange row per record plus a mail card row. An optional ticket panel comes
 * last, and the finished column is added to the flipper. Draw and exchange buttons carry their
 * BattleRecord as tag and use their own listeners; the other buttons carry Integer tags handled by
 * onClick.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 界面：奖品专区
 */
public class PrizePage extends BasePage implements View.OnClickListener {
	// 上期中奖名单
	private static final int TYPE_WIN_PRIZE_NAME_LIST = 0x9A000004;

	// 我的抽奖券
	private static final int TYPE_TICKET_PRIZE = 0x9A000003;

	// 邮乐卡详情
	private static final int TYPE_MAIL_TICKET_PRIZE = 0x9A000002;
	// 兑换邮乐卡
	private static final int TYPE_MAIL_TICKET_EXCHANGE = 0x9A000001;

	/**
	 * Every bind and createPage call returns this same object, so fields such as result, prizeList
	 * and couponList carry over between showResult calls.
	 */
	private static PrizePage instance = new PrizePage();

	private PrizePage() {
	}

	/**
	 * Synchronized so two bind calls cannot interleave their assignments; each bind replaces game
	 * and flipper on the one shared instance.
	 */
	public static synchronized PrizePage bind(RendaBex game, ViewFlipper flipper) {
		instance.game = game;
		instance.flipper = flipper;
		return instance;
	}

	@Override
	public final int getPageIndex() {
		return 4;
	}

	@Override
	public final BasePage createPage() {
		// Returns the shared instance rather than building a page, so no second PrizePage is ever
		// created.
		return instance;
	}

	// 获取的奖品信息
	PrizeInfoRequest result;

	// 抽奖券列表
	private List couponList = new ArrayList();
	/**
	 * showResult() replaces this with result.prizeInfo.records, which may be null.
	 */
	private List prizeList = new ArrayList();
	/**
	 * Number shown before the mail card item; it is set only when prizeList is non-null.
	 */
	private int mailCount;

	/**
	 * Pairs PreviousListFetcher with PreviousListCallback, which opens PrizeListPage on success or
	 * shows a toast; onClick calls this with 1.
	 */
	final void loadPreviousWinners(final int period) {
		loadAsync("正在获取上期中奖名单", new PreviousListFetcher(this, period),
				new PreviousListCallback(this));
	}

	/**
	 * Builds a fresh view tree on each call from a non-null result. A null result.prizeInfo leaves
	 * out the previous-winners row, gold prize section and ticket panel. result.ratio is read only
	 * when prize records exist.
	 */
	public final void showResult(final PrizeInfoRequest result) {
		final String title = "奖品专区";
		// refresh runs before any view for this call is created.
		refresh();

		// Stored first because the ticket section below reads it back through this.result.
		this.result = result;

		// This single LayoutParams object is set on several views below, so the gravity assigned
		// to it further down applies to all of them.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		final View titleView = buildHeader(title);

		final UserProfile user = Apis.MYSELF;

		final LinearLayout contentLayout = buildColumn(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, 1);

		final TextView accountView = new TextView(game);
		accountView.setBackgroundResource(UiResources.titleBackground);
		accountView
				.setPadding(UiResources.padding, UiResources.padding / 4, UiResources.padding, UiResources.padding / 4);

		accountView.setTextColor(Color.WHITE);
		accountView.setGravity(Gravity.CENTER_VERTICAL);
		accountView.setTextSize(17);
		// Without a profile, the line shows a fixed anonymous name and 0 medals; with one, the
		// name is trimmed and the medal count printed as an integer.
		if (user != null) {
			accountView.setText(String.format("%s: %d 块金牌", user.userName.trim(),
					Integer.valueOf(user.medals)));
		} else {
			accountView.setText(String.format("%s: %d 块金牌", "无名英雄",
					Integer.valueOf(0)));
		}
		layoutParam.gravity = Gravity.CENTER_VERTICAL;

		final ScrollView scrollView = buildScrollView();

		final LinearLayout prizeLayout = new LinearLayout(game);
		prizeLayout.setOrientation(LinearLayout.VERTICAL);
		prizeLayout.setLayoutParams(layoutParam);
		// Period for the gold prize header. It falls back to 0 without prizeInfo, but the header
		// is then never added because prizeList is null too.
		final int period = result.prizeInfo == null ? 0 : result.prizeInfo.status;
		{

			final LinearLayout goldPrizeLayout = new LinearLayout(game);
			{
				goldPrizeLayout.setOrientation(LinearLayout.VERTICAL);

				final TextView goldPrizeView = new TextView(game);
				goldPrizeView.setText(String.format("*第%d期金牌大奖", period));
				goldPrizeView.setTextColor(Color.WHITE);
				goldPrizeView.setTextSize(17);
				goldPrizeLayout.addView(goldPrizeView);
				goldPrizeLayout.setBackgroundResource(UiResources.titleBackground);

			}

			final LinearLayout specialAreaLayout = new LinearLayout(game);
			{
				specialAreaLayout.setLayoutParams(layoutParam);
				specialAreaLayout.setOrientation(LinearLayout.VERTICAL);

				// Replaces the list left by any earlier call; null here suppresses the whole prize
				// block below, including the mail card row.
				prizeList = result.prizeInfo == null ? null : result.prizeInfo.records;

			}
			{
				final LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, 0F);
				accountParams.setMargins(UiResources.padding / 2, UiResources.padding / 4,
						UiResources.padding / 2, 0);

				// The balance line is always the first child of prizeLayout; later sections are
				// appended beneath it in code order.
				prizeLayout.addView(accountView, accountParams);

			}
			// 上期中奖名单
			{
				// This row is built only when the reply has prizeInfo; its status is taken as the
				// current period.
				if (result.prizeInfo != null) {
					final int lastPeriod = result.prizeInfo.status;

					// layout
					final LinearLayout layout = new LinearLayout(game);
					layout.setLayoutParams(layoutParam);
					layout.setGravity(Gravity.CENTER_HORIZONTAL);
					layout.setBackgroundResource(UiResources.panelBackground);
					layout.setPadding(0, UiResources.padding * 2, 0, UiResources.padding * 2);

					// 查看上期名单按钮
					final TextView prevGoldWinnerView = new TextView(game);
					prevGoldWinnerView.setTextColor(Color.WHITE);
					prevGoldWinnerView
							.setBackgroundResource(UiResources.buttonBackground);
					prevGoldWinnerView
							.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					// Only periods after the first have an earlier list. Status 5 labels the
					// button 第4期, while status 1 or less keeps the row in the layout but hides it
					// with GONE.
					if (lastPeriod - 1 <= 0) {
						prevGoldWinnerView.setText("上期中奖名单");
						layout.setVisibility(View.GONE);
					} else {
						prevGoldWinnerView.setText(String.format(
								" 第%d期中奖名单 ", Integer.valueOf(lastPeriod - 1)));
					}
					prevGoldWinnerView.setTextSize(16);
					// The Integer tag sends this click through the page's own onClick switch,
					// which casts every tag to Integer.
					prevGoldWinnerView.setOnClickListener(this);
					prevGoldWinnerView
							.setTag(Integer.valueOf(TYPE_WIN_PRIZE_NAME_LIST));

					layout.addView(prevGoldWinnerView);

					final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1F);
					layoutParams.setMargins(UiResources.padding / 2, 0,
							UiResources.padding / 2, UiResources.padding / 4);
					prizeLayout.addView(layout, layoutParams);
				}

			}

			// Used for the gold header, which is built only when prizeList is non-null, like the
			// prize and mail card rows. Otherwise specialAreaLayout is still added, but empty and
			// without its panel background.
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0F);
			layoutParams.setMargins(UiResources.padding / 2, UiResources.padding / 4,
					UiResources.padding / 2, 0);
			// 金牌大奖
			if (prizeList != null) {
				// One past the record count, so with three prizes numbered 1 to 3 the mail card
				// becomes item 4; an empty list makes it item 1.
				mailCount = prizeList.size() + 1;
				if (prizeList != null && prizeList.size() > 0) {
					int index = 1;
					// index starts at 1 and advances in the loop header, numbering prizes in list
					// order.
					for (final Iterator it = prizeList.iterator(); it
							.hasNext(); index++) {
						final BattleRecord r = (BattleRecord) it.next();
						{
							// 标题（相当于是子项的索引）
							final TextView indexTitleView = new TextView(
									game);
							indexTitleView.setText(String.format(
									"%d. %s", index, r.title));
							indexTitleView
									.setBackgroundColor(UiResources.itemTitleColor);
							indexTitleView.setTextSize(18);
							indexTitleView
									.setPadding(UiResources.padding, UiResources.padding, 0, UiResources.padding);
							// 抽奖
							final LinearLayout drawRow = new LinearLayout(
									game);
							drawRow.setLayoutParams(layoutParam);
							drawRow
									.setOrientation(LinearLayout.HORIZONTAL);
							drawRow.setBackgroundColor(UiResources.itemRowColor);
							drawRow.setPadding(UiResources.padding, UiResources.padding / 4,
									UiResources.padding, UiResources.padding / 4);
							{
								// 抽奖字符
								final TextView drawCostView = new TextView(
										game);
								drawCostView.setText(String.format(
										"抽奖需要%d块金牌", r.end));
								drawCostView.setTextSize(18);
								final LinearLayout.LayoutParams drawCostParams = new LinearLayout.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT,
										1F);
								drawCostView
										.setLayoutParams(drawCostParams);
								drawRow.addView(drawCostView);

								// 抽奖按钮
								final Button drawButton = new Button(
										game);
								// The record itself is the tag, and DrawConfirmListener casts it
								// back to BattleRecord; each button gets its own listener bound to
								// this page.
								drawButton.setTag(r);
								drawButton.setText(" 抽 奖 ");
								drawButton.setTextColor(Color.WHITE);
								drawButton
										.setBackgroundResource(UiResources.buttonBackground);
								drawButton
										.setTextSize(16);
								drawButton
										.setOnClickListener(new DrawConfirmListener(this));
								drawRow.addView(drawButton);

							}

							// 兑换
							final LinearLayout exchangeRow = new LinearLayout(
									game);
							exchangeRow.setLayoutParams(layoutParam);
							exchangeRow
									.setOrientation(LinearLayout.HORIZONTAL);
							exchangeRow.setBackgroundColor(UiResources.itemRowColor);
							exchangeRow.setPadding(UiResources.padding, UiResources.padding / 4,
									UiResources.padding, UiResources.padding / 4);
							{
								final TextView exchangeCostView = new TextView(
										game);
								exchangeCostView.setText(String.format(
										"兑奖需要%d块金牌", r.flags));
								exchangeCostView.setTextSize(18);
								final LinearLayout.LayoutParams exchangeCostParams = new LinearLayout.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT,
										1F);
								exchangeCostView
										.setLayoutParams(exchangeCostParams);
								exchangeRow.addView(exchangeCostView);

								final Button exchangeButton = new Button(
										game);
								// Exchange cost is the record's flags value, shown here and
								// checked again in ExchangeDialogListener before submitting.
								exchangeButton.setTag(r);
								exchangeButton.setText(" 兑 奖 ");
								exchangeButton.setTextColor(Color.WHITE);
								exchangeButton
										.setBackgroundResource(UiResources.buttonBackground);
								exchangeButton
										.setTextSize(16);
								exchangeButton
										.setOnClickListener(new ExchangeConfirmClickListener(this));
								exchangeRow.addView(exchangeButton);
							}

							specialAreaLayout.addView(indexTitleView);
							specialAreaLayout.addView(drawRow);
							specialAreaLayout.addView(exchangeRow);

						}
					}
				}
				{

					// 标题（相当于是子项的索引）
					final TextView indexTitleView = new TextView(game);
					// Numbered with mailCount so the mail card follows the last prize.
					indexTitleView.setText(String.format("%d. %s",
							mailCount, "邮乐卡"));
					indexTitleView.setBackgroundColor(UiResources.itemTitleColor);
					indexTitleView.setTextSize(18);
					indexTitleView
							.setPadding(UiResources.padding, UiResources.padding, 0, UiResources.padding);

					// 邮乐卡兑换
					final LinearLayout exchangeRow = new LinearLayout(
							game);
					exchangeRow.setLayoutParams(layoutParam);
					exchangeRow
							.setOrientation(LinearLayout.HORIZONTAL);
					exchangeRow.setBackgroundColor(UiResources.itemRowColor);

					exchangeRow.setPadding(UiResources.padding, UiResources.padding / 4,
							UiResources.padding, UiResources.padding / 4);
					// 邮乐卡兑换文字
					final TextView mailCardView = new TextView(game);

					// ratio must be a colon-separated pair: "10:5" yields 今日10块金牌兑换5元邮乐卡. Without
					// a colon, split returns one element and pkRatio[1] throws.
					final String[] pkRatio = result.ratio.split(":");
					mailCardView
							.setText(String.format("今日%s块金牌兑换%s元邮乐卡",
									pkRatio[0], pkRatio[1]));
					mailCardView.setTextSize(18);
					mailCardView
							.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT,
									1F));
					exchangeRow.addView(mailCardView);

					// 兑换邮乐卡
					final Button exchangeCardButton = new Button(game);

					exchangeCardButton.setText(" 兑 换 ");
					exchangeCardButton.setTextColor(Color.WHITE);
					exchangeCardButton.setBackgroundResource(UiResources.buttonBackground);
					exchangeCardButton.setTextSize(16);
					exchangeCardButton
							.setOnClickListener(this);
					// Routed by onClick to the mail card load task and its callback.
					exchangeCardButton
							.setTag(Integer
									.valueOf(TYPE_MAIL_TICKET_EXCHANGE));
					exchangeRow.addView(exchangeCardButton);

					specialAreaLayout.addView(indexTitleView);
					specialAreaLayout.addView(exchangeRow);
					// The panel background is applied only here, so it appears only when the prize
					// block was built.
					specialAreaLayout.setBackgroundResource(UiResources.panelBackground);
				}

				// Added after the balance and previous-winners rows, so the gold header sits
				// directly above specialAreaLayout, which is appended next.
				prizeLayout.addView(goldPrizeLayout,layoutParams);
			}
			final LinearLayout.LayoutParams prizeParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0F);
			prizeParam.setMargins(UiResources.padding / 2, 0, UiResources.padding / 2,
					UiResources.padding / 4);
			prizeLayout.addView(specialAreaLayout, prizeParam);
		}

		// 抽奖券

		final int lastPeriod = result.prizeInfo == null ? 0 : result.prizeInfo.status;
		// this.result is the same object as the parameter; lastPeriod above repeats period for the
		// ticket button label.
		if (this.result.prizeInfo != null) {

			// Only the first winners entry is rendered. A null or empty list, or a null first
			// entry, leaves out the ticket panel.
			couponList = this.result.prizeInfo.winners;

			if (couponList != null && couponList.size() > 0) {
				final BattleRecord r = (BattleRecord) couponList.get(0);
				if (r != null) {
					final LinearLayout ticketLayout = new LinearLayout(
							game);
					ticketLayout.setLayoutParams(layoutParam);
					ticketLayout.setGravity(Gravity.CENTER_VERTICAL);
					ticketLayout.setOrientation(LinearLayout.VERTICAL);

					final LinearLayout ticketTitleLayout = new LinearLayout(
							game);
					ticketTitleLayout.setLayoutParams(layoutParam);
					ticketTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
					ticketTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
					ticketTitleLayout.setBackgroundResource(UiResources.titleBackground);
					ticketTitleLayout.setPadding(UiResources.padding, UiResources.padding / 4,
							UiResources.padding, UiResources.padding / 4);

					{
						final TextView couponTitleView = new TextView(game);
						couponTitleView.setText(r.title);
						couponTitleView.setTextColor(Color.WHITE);
						couponTitleView.setTextSize(17);
						final LinearLayout.LayoutParams titleViewParam = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, 1F);
						couponTitleView.setLayoutParams(titleViewParam);

						final TextView detailView = new TextView(game);
						detailView.setText(" 查看详情 ");
						detailView.setTextColor(Color.WHITE);
						detailView.setBackgroundResource(UiResources.buttonBackground);
						detailView
								.setOnClickListener(this);
						detailView
								.setTag(Integer
										.valueOf(TYPE_MAIL_TICKET_PRIZE));
						detailView.setTextSize(17);
						// 只有邮乐卡才显示详情
						if (!r.title.contains("邮乐卡")) {
							// The detail button stays in the row but is hidden unless the coupon
							// title names the mail card.
							detailView.setVisibility(View.GONE);
						}
						ticketTitleLayout.addView(couponTitleView);
						ticketTitleLayout.addView(detailView);
					}

					final LinearLayout ticketBodyLayout = new LinearLayout(
							game);
					ticketBodyLayout.setLayoutParams(layoutParam);
					ticketBodyLayout.setGravity(Gravity.CENTER);
					ticketBodyLayout.setOrientation(LinearLayout.VERTICAL);
					ticketBodyLayout.setBackgroundResource(UiResources.panelBackground);
					ticketBodyLayout
							.setPadding(UiResources.padding, UiResources.padding, UiResources.padding, UiResources.padding * 2);

					// 券信息
					final TextView infoView = new TextView(game);
					infoView.setText(r.text);

					// 切换到我的抽奖券
					final TextView ticketView = new TextView(game);
					// The label uses the current period, so status 5 reads 第5期我的抽奖券.
					ticketView.setText(String.format(" 第%d期我的抽奖券 ",
							Integer.valueOf(lastPeriod)));
					ticketView.setTextSize(16);
					final LinearLayout.LayoutParams ticketViewParam = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					ticketViewParam.setMargins(0, UiResources.padding, 0, UiResources.padding);
					ticketView.setLayoutParams(ticketViewParam);

					ticketView.setTextColor(Color.WHITE);
					ticketView.setGravity(Gravity.CENTER_HORIZONTAL);
					ticketView.setBackgroundResource(UiResources.buttonBackground);
					ticketView.setOnClickListener(this);
					ticketView.setTag(Integer.valueOf(TYPE_TICKET_PRIZE));
					ticketBodyLayout.addView(infoView);
					ticketBodyLayout.addView(ticketView);

					{
						ticketLayout.addView(ticketTitleLayout);
						ticketLayout.addView(ticketBodyLayout);
					}
					final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, 0F);
					layoutParams.setMargins(UiResources.padding / 2, UiResources.padding / 4,
							UiResources.padding / 2, UiResources.padding / 4);
					prizeLayout.addView(ticketLayout, layoutParams);
				}
			}
		}

		// Assembly order: the prize column goes into the scroll view, and the header goes above
		// the scroll view in contentLayout. The page then joins the flipper as its newest child,
		// and the flipper advances one child.
		scrollView.addView(prizeLayout);
		contentLayout.addView(titleView);
		contentLayout.addView(scrollView);

		flipper.addView(contentLayout);
		flipper.showNext();

		// 没有填写手机信息用户
		if (Apis.MYSELF == null || Apis.MYSELF.phone == null
				|| Apis.MYSELF.phone.trim().length() != 11) {
			// Reached when there is no profile, no phone, or a trimmed phone that is not exactly
			// 11 characters long; a 10-character entry still gets the binding prompt.
			String entryText = "大奖和你,一个手机号的距离...";
			String infoText = "\n绑定方便通知你领取奖品,还送200豆哦!\n";
			String confirmText = "免费绑定";
			String cancelText = "直接进入";
			infoText += "\n将发送1条短信,运营商将收取0.15元短信费. \n";

			infoText += "\n客服详询: 01055500000";

			Apis.getInstance().getGamehallService().showCustomDialog(game, entryText, 2, 1,
					new BindPromptAction(this), null, true, confirmText,
					infoText, cancelText, "继续");
		}

	}

	/**
	 * 奖品专区子项的监听
	 */
	@Override
	public void onClick(View v) {
		// Every view wired to this listener must carry an Integer tag; an unmatched value falls to
		// default and nothing happens.
		int id = ((Integer) v.getTag()).intValue();
		switch (id) {
		// 邮乐卡兑换
		case TYPE_MAIL_TICKET_EXCHANGE:
			// Each case passes a loading message, a task and its matching callback to loadAsync.
			loadAsync("正在获取邮乐卡", new MailCardLoadTask(this),
					new MailCardLoadCallback(this));
			break;
		case TYPE_MAIL_TICKET_PRIZE:
			loadAsync("正在获取邮乐卡信息", new MailCardPrizeTask(this),
					new MailCardResultCallback(this));
			break;

		case TYPE_TICKET_PRIZE:
			// 我的抽奖券
			loadAsync("正在获取我的抽奖券", new FetchPrizeTask(this),
					new PrizeDialogCallback(this));
			break;
		// The request always uses index 1, whatever period the button label showed.
		case TYPE_WIN_PRIZE_NAME_LIST:
			// 查看前期中奖名单
			loadPreviousWinners(1);
			break;
		default:
			break;
		}
	}
}
