/*
 * Singleton page that lays out the prize history from a PrizeHistoryRequest inside a ViewFlipper
 * and flips to it. getInstance binds the shared instance to the current game and flipper, which
 * showResults then uses to build views. For each BattleResult it stacks a draw date, gold and
 * standard prize lists, the user's coupons and a message into one scrolling column, placed under a
 * header and a period banner. The banner text is rewritten on each pass, so it ends up showing the
 * last result's status number.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

import java.util.List;

public class PrizeListPage extends BasePage {

    private static PrizeListPage instance = new PrizeListPage();

    private PrizeListPage() {
        // Do nothing
	}

    /**
     * The last caller's game and flipper are used by every later showResults.
     */
    public static synchronized PrizeListPage getInstance(RendaBex game, ViewFlipper flipper) {
		instance.game = game;
		instance.flipper = flipper;
		return instance;
	}

	@Override
	public final int getPageIndex() {
		return 7;
	}

    @Override
	public final BasePage createPage() {
		return instance;
	}

	public final void showResults(PrizeHistoryRequest resultRequest) {
        refresh();

		LinearLayout.LayoutParams resultParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		resultParams.gravity = Gravity.CENTER_VERTICAL;

		View pageHead = buildHeader("中奖名单");
		TextView resultPeriod = new TextView(game);
		// Initial banner text; the empty-list check and each loop pass below replace it.
		resultPeriod.setText("第%d期中奖号码如下:");
		resultPeriod.setBackgroundResource(
				UiResources.layoutBgHeadId);
		resultPeriod.setPadding(
				UiResources.horizontalPadding, 
				UiResources.horizontalPadding/4, 
				UiResources.horizontalPadding, 
				UiResources.horizontalPadding/4);
		resultPeriod.setTextColor(Color.WHITE);
		resultPeriod.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout contentRoot = buildColumn(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        ScrollView scroll = buildScrollView();
        LinearLayout resultLayout = new LinearLayout(game); 
        resultLayout.setOrientation(LinearLayout.VERTICAL);
        resultLayout.setBackgroundResource(
                UiResources.layoutBgDownId);
        resultLayout.setLayoutParams(resultParams);
        resultLayout.setPadding(
                0, 0, 0, 0);
		// An empty history switches the banner to the previous-period caption, and the loop then
		// adds no rows.
		if (resultRequest.prizeHistory != null
				&& resultRequest.prizeHistory.size() == 0) {
			resultPeriod.setText("上期中奖号码如下:");
		}
		// Each pass appends eight views to resultLayout, forming one block per result.
		for (BattleResult result : (List<BattleResult>) resultRequest.prizeHistory) {
            // status supplies the period number, so status 12 fills in 12; the last result's
            // number stays on the banner.
            resultPeriod.setText(String.format("第%d期中奖号码如下:", result.status));
			TextView timeStamp = new TextView(game);
			timeStamp.setText("开奖日期: " + result.token);
			timeStamp.setTextSize(18);
			timeStamp.setPadding(
                    UiResources.horizontalPadding,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
            TextView goldLabel = new TextView(game);
			goldLabel.setText("●金牌奖:");
			goldLabel.setTextSize(18);
			goldLabel.setPadding(
                    UiResources.horizontalPadding,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
			TextView goldResult = new TextView(game);
			StringBuilder goldResultBuilder = new StringBuilder(); 
			// Null or empty records show a no-data text in place of the list.
			if (result.records == null || result.records.size() == 0) {
				goldResult.setText("暂无金牌奖信息");
			} else {
				for (BattleRecord record : (List<BattleRecord>) result.records) {
					// Each record becomes one "title: items" line.
					goldResultBuilder.append(record.title).append(": ").append(record.items).append("\n");
				}
				// Drops the trailing newline, so "A: x\nB: y\n" becomes "A: x\nB: y"; the list is
				// non-empty here, so at least one newline exists.
				goldResult.setText(goldResultBuilder.toString().substring(0, goldResultBuilder.toString().length()-1));
			}
			goldResult.setTextSize(18);
			// Values get double left padding so they sit indented under their label.
			goldResult.setPadding(
                    UiResources.horizontalPadding*2,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
			TextView standardLabel = new TextView(game);
			standardLabel.setText("●标准奖:");
			standardLabel.setTextSize(18);
			standardLabel.setPadding(
                    UiResources.horizontalPadding,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
			TextView standardResult = new TextView(game);
			StringBuilder standardResultBuilder = new StringBuilder(); 
			if (result.winners == null || result.winners.size() == 0) {
				standardResult.setText("暂无标准奖信息");
			} else {
				// Same line format as the gold list, built from winners.
				for (BattleRecord record : (List<BattleRecord>) result.winners) {
					standardResultBuilder.append(record.title).append(": ").append(record.items).append("\n");
				}
				standardResult.setText(standardResultBuilder.toString().substring(0, standardResultBuilder.toString().length()-1));
			}
			standardResult.setTextSize(18);
			standardResult.setPadding(
                    UiResources.horizontalPadding*2,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
            TextView couponLabel = new TextView(game);
			couponLabel.setText(String.format("●第%d期我的抽奖券:", result.status));
			couponLabel.setTextSize(18);
			couponLabel.setPadding(
                    UiResources.horizontalPadding,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
			TextView couponResult = new TextView(game);
			StringBuilder couponResultBuilder = new StringBuilder(); 
			if (result.losers == null || result.losers.size() == 0) {
				couponResult.setText("暂无相关数据");
			} else {
				for (ScoreInfo coupon : (List<ScoreInfo>) result.losers) {
					// A coupon with wonFlag 1, label A7, prize Cup and count 2 gives "A7中了 CupX2".
					// Any other flag gives the label, the not-won marker and a trailing space.
					couponResultBuilder.append(coupon.label).append(coupon.wonFlag == 1 ? "中了" : "(没中)").append(" ").append(coupon.wonFlag == 1 ? coupon.prizeName : "").append(coupon.wonFlag == 1 ? "X"+coupon.prizeCount : "").append("\n");
				}
				couponResult.setText(couponResultBuilder.toString().substring(0, couponResultBuilder.toString().length()-1));
			}
			couponResult.setTextSize(18);
			couponResult.setPadding(
                    UiResources.horizontalPadding*2,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
			TextView myPrize = new TextView(game);
			// The result's message closes the block, below the coupons.
			myPrize.setText(result.message);
			myPrize.setTextSize(18);
			myPrize.setPadding(
                    UiResources.horizontalPadding,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
			// The order of these calls fixes the on-screen order within each block.
			resultLayout.addView(timeStamp);
			resultLayout.addView(goldLabel);
			resultLayout.addView(goldResult);
			resultLayout.addView(standardLabel);
			resultLayout.addView(standardResult);
			resultLayout.addView(couponLabel);
			resultLayout.addView(couponResult);
			resultLayout.addView(myPrize);
		}

		LinearLayout.LayoutParams periodParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Side margins are half the padding and the top margin a quarter, so padding 20 gives
		// margins of 10, 5, 10 and 0.
		periodParams.setMargins(UiResources.horizontalPadding/2, UiResources.horizontalPadding/4, UiResources.horizontalPadding/2, 0);
		LinearLayout.LayoutParams scrollParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The scroll area matches the banner's side margins and adds a quarter-padding bottom
		// margin.
		scrollParams.setMargins(UiResources.horizontalPadding/2, 0, UiResources.horizontalPadding/2, UiResources.horizontalPadding/4);
        scroll.addView(resultLayout);
		// Header, banner and scroll area stack in this order in the column.
		contentRoot.addView(pageHead);
		contentRoot.addView(resultPeriod,periodParams);
		contentRoot.addView(scroll,scrollParams);
        // showNext moves to the child after the one now displayed, which is this new column only
        // if the flipper was on its previous last child.
        flipper.addView(contentRoot);

		flipper.showNext();
	}



}
