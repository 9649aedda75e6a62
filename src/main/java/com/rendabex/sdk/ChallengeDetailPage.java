package com.rendabex.sdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

/**
 * Single shared page instance: bind() re-points it at the current game and flipper, so the last
 * bind decides where pages are built.
 */
public class ChallengeDetailPage extends BasePage {
	private static ChallengeDetailPage instance = new ChallengeDetailPage();

	private ChallengeDetailPage() {
	}

	/**
	 * Synchronized so game and flipper are replaced together; every caller gets the same instance
	 * back.
	 */
	public static synchronized ChallengeDetailPage bind(RendaBex game,
			ViewFlipper v) {
		instance.game = game;
		instance.flipper = v;
		return instance;
	}

	/**
	 * 战书详情的页码为0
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
	 * 显示战书详情
	 */
	public final void showDetail(PlayerInfo info) {
		refresh();
		
		// The column holds the header above the scroll view, and layout is the scrolled content
		// inside it.
		LinearLayout column = buildColumn(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);
		LinearLayout layout = new LinearLayout(game);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		layout.setPadding(0, 0, 0, 0);
		ScrollView scrollView = buildScrollView();

		View header = buildHeader("战书详情");
		
		// 上面空一点空间出来
		LinearLayout underHeader = new LinearLayout(game);
		underHeader.setOrientation(LinearLayout.VERTICAL);
		// 边框: margin
		underHeader.setBackgroundResource(UiResources.panelBackground);
		LinearLayout.LayoutParams paramsUnderHeader = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Side margins are half the spacing and top and bottom a quarter; with spacing 16 that
		// gives 8 and 4. Integer division makes both zero when spacing is below 2 and 4.
		paramsUnderHeader.setMargins(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2,
				UiResources.spacing / 4);
		underHeader.setLayoutParams(paramsUnderHeader);
		underHeader.setPadding(UiResources.spacing, UiResources.spacing, UiResources.spacing, 0);
		// 有个:XXX 发起的战书
		TextView title = new TextView(game);
		title.setText(info.ownerName + " :");
		title.setTextSize(18);

		title.getPaint().setFakeBoldText(true);
		// 添加标题下三角
		ImageView flag = new ImageView(game);
		LinearLayout.LayoutParams paramsF = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsF.setMargins(20, 8, 0, 0);
		paramsF.gravity = Gravity.LEFT;
		flag.setLayoutParams(paramsF);
		flag.setBackgroundDrawable(UiResources.triangleDrawable);
		TextView bet = new TextView(game);
		bet.setPadding(UiResources.textPadding, UiResources.textPadding, UiResources.textPadding, UiResources.textPadding);
		bet.setBackgroundColor(0xffd3d3d3);
		bet.setText(info.talk);
		bet.setTextSize(18);

		TextView followButton = new TextView(game);
		LinearLayout.LayoutParams followButtonParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		followButtonParams.gravity = Gravity.RIGHT;
		followButtonParams.setMargins(0, 2 * UiResources.textPadding, 0, 2 * UiResources.textPadding);
		followButton.setGravity(Gravity.CENTER);
		followButton.setLayoutParams(followButtonParams);
		followButton.setText(" 马上应战 ");
		followButton.setTextSize(18);
		followButton.setTextColor(Color.WHITE);
		followButton.setBackgroundResource( UiResources.buttonBackground );

		// The listener keeps this info, so the button acts on the challenge shown here even after
		// the page is bound again.
		followButton.setOnClickListener(new ChallengeButtonListener(this, info));

		underHeader.addView(title);
		underHeader.addView(flag);
		underHeader.addView(bet);
		underHeader.addView(followButton);

		layout.addView(underHeader);
		// 战书信息
		LinearLayout gameItroduction = new LinearLayout(game);
		gameItroduction.setBackgroundResource(UiResources.panelBackground);
        LinearLayout.LayoutParams paramsintroduction = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        paramsintroduction.setMargins(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2,UiResources.spacing / 4);
        gameItroduction.setLayoutParams(paramsintroduction);
		gameItroduction.setOrientation(LinearLayout.VERTICAL);
		gameItroduction.setPadding(2 * UiResources.spacing, UiResources.spacing, UiResources.spacing, UiResources.spacing);
		TextView introduction = new TextView(game);
		introduction.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		introduction.setTextColor(Color.BLACK);
		introduction.setTextSize(18);
		String intro = "";
		// A null info shows the battle-over text instead of player count, prize and cost.
		if (info != null) {
			// Player count comes from info.playerCount and the prize from info.prizeMedals; the cost is asked
			// of the charge service with argument 7 each time the page is shown.
			intro = "本战书共有玩家 " + info.playerCount + " 名, 胜者可获得 " + info.prizeMedals
					+ "块金牌\n\n\n应战需要消耗 "
					+ Apis.getInstance().getChargeService().getConfigValue(7) + " 豆.\n\n";
	
			// The weekly prize section is appended only when the service returns a value.
			String bigprize = Apis.getInstance().getGamehallService().getSessionId();
			if (bigprize != null) {
				intro += "本周金牌大奖: \n\n" + bigprize;
			}
		} else {
			intro = "该战局目前已经结束...";
		}
		introduction.setText(intro);
		gameItroduction.addView(introduction);
		layout.addView(gameItroduction);

		scrollView.addView(layout);

		column.addView(header);
		column.addView(scrollView);
		// Every call adds one more child to the flipper and moves to it.
		flipper.addView(column);
		flipper.showNext();
	}
}
