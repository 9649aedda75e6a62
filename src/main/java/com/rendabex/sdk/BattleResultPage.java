/*
 * Builds and shows the battle-result page for one PlayerInfo as a singleton page on a ViewFlipper.
 * bind stores the game activity and the flipper in the shared instance, and showResult must come
 * after it because it builds every view from those two fields. showResult calls refresh and then
 * stacks a header, a title and a scrolling list. The list holds the winner and winner-score rows
 * when a winner exists, one row for each other member, or a waiting notice when there is no
 * winner. The hasWinner field carries the outcome of the winner check to the later steps and is
 * cleared at the end.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

import java.util.List;

public class BattleResultPage extends BasePage {
	/**
	 * Created once, eagerly; bind and createPage both return this object, so every caller shares
	 * one page and its game, flipper and hasWinner fields.
	 */
	private static BattleResultPage instance = new BattleResultPage();

	private BattleResultPage() {
	}

	/**
	 * Synchronized on the class; it overwrites game and flipper for every user of the singleton
	 * and returns the instance so a call can follow.
	 */
	public static synchronized BattleResultPage bind(RendaBex game,
			ViewFlipper flipper) {
		instance.game = game;
		instance.flipper = flipper;
		return instance;
	}

	/**
	 * 战斗详情的页码为0
	 */
	@Override
	public final int getPageIndex() {
		return 0;
	}

	@Override
	public final BasePage createPage() {
		return instance;
	}

	/**
	 * Set by the winner check in showResult and read by the score, member and waiting steps;
	 * showResult clears it before returning, so each call starts from false.
	 */
	private boolean hasWinner = false;

	/**
	 * 显示战斗详情
	 */
	public final void showResult(PlayerInfo info) {
		refresh();
		// Id of the current user, compared with ownerUid, winnerUid and members' uids to word rows as
		// the user's own.
		String uid = game.getSharedPreferences("rendabex", Context.MODE_PRIVATE).getString(
				"uid", "");

		// Used only by the central layout: it fills the parent and centres its content vertically.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;

		LinearLayout column = buildColumn(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);
		ScrollView scrollView = buildScrollView();

		View header = buildHeader("战功详情");

		// 中间显示
		LinearLayout layout = new LinearLayout(game);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(params);
		layout.setPadding(0, 0, 0, 0);
		layout.setBackgroundResource(UiResources.contentBackground);

		// 有个:XXX 发起的战书
		TextView title = new TextView(game);
		// An ownerUid that matches the user's id titles the page as the user's own challenge.
		if (info.ownerUid != null) {
			title.setText((info.ownerUid.equals(uid) ? "我"
					: info.ownerName)
					+ " 的战书详情: ");
		} else {
			title.setText("战书详情: ");
		}
		title.setTextSize(18);
		title.setPadding(UiResources.spacing, UiResources.spacing, 0, UiResources.spacing);
		title.setBackgroundResource(UiResources.titleBackground);
		title.setTextColor(Color.WHITE);
		// Winner row: bold text on the row colour, hidden with GONE when there is no winner.
		TextView winner = new TextView(game);
		winner.setBackgroundColor(UiResources.rowColor);
		winner.setTextSize(18);
		winner.getPaint().setFakeBoldText(true);
		winner.setPadding(UiResources.spacing, UiResources.spacing, 0, UiResources.spacing);

		// A blank or whitespace-only winnerUid means no winner yet, which hides both the winner and
		// score rows.
		if (info.winnerUid != null && info.winnerUid.trim().length() > 0) {
			// For example, a winnerUid of "42" with a stored uid of "42" gives the second-person
			// text with wonMedals; any other stored uid puts winnerName in front instead.
			if (info.winnerUid.equals(uid)) {
				winner.setText("您获得了胜利, 赢得" + info.wonMedals
						+ "块金牌.");
			} else {
				winner.setText(info.winnerName + "获得了胜利, "
						+ "赢得" + info.wonMedals
						+ "块金牌.");
			}

			hasWinner = true;
		} else {
			winner.setVisibility(View.GONE);
		}
		// Score row for the winner; it stays empty when no member's memberUid equals winnerUid.
		TextView winnerScore = new TextView(game);
		winnerScore.setBackgroundColor(UiResources.rowColor);
		winnerScore.setTextSize(18);
		winnerScore.setPadding(UiResources.spacing, UiResources.spacing, 0, UiResources.spacing);

		if (hasWinner) {
			if (info.members != null && info.members.size() > 0) {
				// Shows the score of the member whose memberUid matches the winner; if several match,
				// the last one's text stays.
				for (PlayerSummary summary : (List<PlayerSummary>) info.members) {
					if (summary.memberUid.equals(info.winnerUid)) {
						if (info.winnerUid.equals(uid)) {
							winnerScore
									.setText("您的游戏得分:"
											+ summary.gameScore);
						} else {
							winnerScore
									.setText(info.winnerName
											+ "的游戏得分:"
											+ summary.gameScore);
						}
					}
				}
			}
		} else {
			winnerScore.setVisibility(View.GONE);
		}
		// Both rows are added even when hidden, because a GONE view takes no space in the layout.
		layout.addView(winner);
		layout.addView(winnerScore);

		// Every member gets a row: played members show a score, others show not-played or
		// still-playing depending on info.finished.
		if (info.members != null && info.members.size() > 0) {
			// memberUid is called with equals on every member here and in the winner loop, so each
			// member needs a non-null memberUid.
			for (PlayerSummary summary : (List<PlayerSummary>) info.members) {

				TextView user = new TextView(game);
				user.setBackgroundColor(UiResources.rowColor);
				user.setTextSize(18);
				user.setPadding(UiResources.spacing, UiResources.spacing, 0, UiResources.spacing);

				if (summary.played) {
					if (summary.memberUid.equals(uid)) {
						user.setText("您的游戏得分:"
								+ summary.gameScore);
					} else {
						user.setText(summary.memberName
								+ "的游戏得分:"
								+ summary.gameScore);
					}
				} else {
					if (summary.memberUid.equals(uid)) {
						user.setText("您: "
								+ (info.finished ? "未参战"
										: "正在游戏中"));
					} else {
						user.setText(summary.memberName
								+ ": "
								+ (info.finished ? "未参战"
										: "正在游戏中"));
					}
				}
				layout.addView(user);
				
				// The winner's row is added and at once removed, since the winner and score rows
				// above already cover that member; with no winner every member row stays.
				if(hasWinner && summary.memberUid.equals(info.winnerUid)){
					layout.removeView(user);
				}
			}
		}
		// The waiting notice is shown only when there is no winner, and it goes below the member
		// rows.
		if (!hasWinner) {
			TextView waiting = new TextView(game);
			waiting.setBackgroundColor(UiResources.rowColor);
			waiting.setTextSize(18);
			waiting.setText("请您稍后查看战局结果!");
			waiting.getPaint().setFakeBoldText(true);
			waiting.setPadding(UiResources.spacing, UiResources.spacing, 0, UiResources.spacing);
			layout.addView(waiting);
		} 

		scrollView.addView(layout);
		// Title and scroll view share side margins of half the spacing; the title has a
		// quarter-spacing top gap and the scroll view a quarter-spacing bottom gap. With a spacing
		// of 16 that gives 8 on each side, 4 above the title and 4 below the list.
		LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramsTitle.setMargins(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2, 0);
		LinearLayout.LayoutParams paramsScrollView = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramsScrollView.setMargins(UiResources.spacing / 2, 0, UiResources.spacing / 2, UiResources.spacing / 4);
		column.addView(header);
		column.addView(title, paramsTitle);
		column.addView(scrollView, paramsScrollView);
		
		// The new column is added as the flipper's last child, and showNext advances the display
		// by one child.
		flipper.addView(column);
		flipper.showNext();
		// Cleared so the next call, on this shared instance, starts with no winner.
		hasWinner = false;
	}
}
