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

		LinearLayout.LayoutParams paramsy = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsy.gravity = Gravity.CENTER_VERTICAL;

		View pageHead = buildHeader("中奖名单");
		TextView resultPeriod = new TextView(game);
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
        resultLayout.setLayoutParams(paramsy);
        resultLayout.setPadding(
                0, 0, 0, 0);
		if (resultRequest.prizeHistory != null
				&& resultRequest.prizeHistory.size() == 0) {
			resultPeriod.setText("上期中奖号码如下:");
		}
		for (BattleResult result : (List<BattleResult>) resultRequest.prizeHistory) {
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
			if (result.records == null || result.records.size() == 0) {
				goldResult.setText("暂无金牌奖信息");
			} else {
				for (BattleRecord record : (List<BattleRecord>) result.records) {
					goldResultBuilder.append(record.title).append(": ").append(record.items).append("\n");
				}
				goldResult.setText(goldResultBuilder.toString().substring(0, goldResultBuilder.toString().length()-1));
			}
			goldResult.setTextSize(18);
			goldResult.setPadding(
                    UiResources.horizontalPadding*2,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
			TextView modelLabel = new TextView(game);
			modelLabel.setText("●标准奖:");
			modelLabel.setTextSize(18);
			modelLabel.setPadding(
                    UiResources.horizontalPadding,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
			TextView modelResult = new TextView(game);
			StringBuilder modelResultBuilder = new StringBuilder(); 
			if (result.winners == null || result.winners.size() == 0) {
				modelResult.setText("暂无标准奖信息");
			} else {
				for (BattleRecord record : (List<BattleRecord>) result.winners) {
					modelResultBuilder.append(record.title).append(": ").append(record.items).append("\n");
				}
				modelResult.setText(modelResultBuilder.toString().substring(0, modelResultBuilder.toString().length()-1));
			}
			modelResult.setTextSize(18);
			modelResult.setPadding(
                    UiResources.horizontalPadding*2,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
            TextView myScore = new TextView(game);
			myScore.setText(String.format("●第%d期我的抽奖券:", result.status));
			myScore.setTextSize(18);
			myScore.setPadding(
                    UiResources.horizontalPadding,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
			TextView myScoreResult = new TextView(game);
			StringBuilder myScoreResultBuilder = new StringBuilder(); 
			if (result.losers == null || result.losers.size() == 0) {
				myScoreResult.setText("暂无相关数据");
			} else {
				for (ScoreInfo score : (List<ScoreInfo>) result.losers) {
					myScoreResultBuilder.append(score.label).append(score.wonFlag == 1 ? "中了" : "(没中)").append(" ").append(score.wonFlag == 1 ? score.prizeName : "").append(score.wonFlag == 1 ? "X"+score.prizeCount : "").append("\n");
				}
				myScoreResult.setText(myScoreResultBuilder.toString().substring(0, myScoreResultBuilder.toString().length()-1));
			}
			myScoreResult.setTextSize(18);
			myScoreResult.setPadding(
                    UiResources.horizontalPadding*2,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
			TextView myPrize = new TextView(game);
			myPrize.setText(result.message);
			myPrize.setTextSize(18);
			myPrize.setPadding(
                    UiResources.horizontalPadding,
                    UiResources.horizontalPadding,
					0, 
                    UiResources.horizontalPadding);
			resultLayout.addView(timeStamp);
			resultLayout.addView(goldLabel);
			resultLayout.addView(goldResult);
			resultLayout.addView(modelLabel);
			resultLayout.addView(modelResult);
			resultLayout.addView(myScore);
			resultLayout.addView(myScoreResult);
			resultLayout.addView(myPrize);
		}

		LinearLayout.LayoutParams paramsp = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsp.setMargins(UiResources.horizontalPadding/2, UiResources.horizontalPadding/4, UiResources.horizontalPadding/2, 0);
		LinearLayout.LayoutParams paramsp1 = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsp1.setMargins(UiResources.horizontalPadding/2, 0, UiResources.horizontalPadding/2, UiResources.horizontalPadding/4);
        scroll.addView(resultLayout);
		contentRoot.addView(pageHead);
		contentRoot.addView(resultPeriod,paramsp);
		contentRoot.addView(scroll,paramsp1);
        flipper.addView(contentRoot);

		flipper.showNext();
	}



}
