/*
 * Builds and shows the detail page of one challenge as a singleton page on a ViewFlipper. bind
 * must set game and flipper first, because showDetail builds every view from those fields.
 * showDetail stacks a header above a scroll view holding two panels: first the challenger's name,
 * a talk bubble and an accept button wired to ChallengeButtonListener, then a text giving the
 * player count, the prize, the cost and any weekly prize. The cost and the weekly prize are read
 * from the Apis services on each call, so the text reflects their values at the time the page is
 * shown.
 */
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

public class ChallengeDetailPage extends BasePage {
	/**
	 * Created eagerly; bind and createPage return it, so all callers share its game and flipper.
	 */
	private static ChallengeDetailPage instance = new ChallengeDetailPage();

	private ChallengeDetailPage() {
	}

	public static synchronized ChallengeDetailPage bind(RendaBex game,
			ViewFlipper flipper) {
		instance.game = game;
		instance.flipper = flipper;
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
		
		// column holds the header and the scroll view; layout is the scroll view's single child
		// and holds both panels.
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
		// Panel margins are half the spacing at the sides and a quarter above and below; with a
		// spacing of 16 that gives 8 and 4.
		paramsUnderHeader.setMargins(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2,
				UiResources.spacing / 4);
		underHeader.setLayoutParams(paramsUnderHeader);
		// Bottom padding is 0 because the accept button's bottom margin of twice textPadding gives
		// the space at the foot of the panel.
		underHeader.setPadding(UiResources.spacing, UiResources.spacing, UiResources.spacing, 0);
		// 有个:XXX 发起的战书
		TextView title = new TextView(game);
		title.setText(info.ownerName + " :");
		title.setTextSize(18);

		title.getPaint().setFakeBoldText(true);
		// 添加标题下三角
		ImageView flag = new ImageView(game);
		LinearLayout.LayoutParams flagParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The margins are in pixels: 20 from the left and 8 from the top, so the triangle sits
		// just under the name.
		flagParams.setMargins(20, 8, 0, 0);
		flagParams.gravity = Gravity.LEFT;
		flag.setLayoutParams(flagParams);
		flag.setBackgroundDrawable(UiResources.triangleDrawable);
		TextView talkView = new TextView(game);
		talkView.setPadding(UiResources.textPadding, UiResources.textPadding, UiResources.textPadding, UiResources.textPadding);
		// An opaque grey fill behind the talk text, so it reads as a speech bubble under the
		// triangle.
		talkView.setBackgroundColor(0xffd3d3d3);
		talkView.setText(info.talk);
		talkView.setTextSize(18);

		// A TextView styled as a button, aligned right, with a margin of twice textPadding above
		// and below; with a textPadding of 5 that is 10 pixels each way.
		TextView acceptButton = new TextView(game);
		LinearLayout.LayoutParams acceptButtonParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		acceptButtonParams.gravity = Gravity.RIGHT;
		acceptButtonParams.setMargins(0, 2 * UiResources.textPadding, 0, 2 * UiResources.textPadding);
		acceptButton.setGravity(Gravity.CENTER);
		acceptButton.setLayoutParams(acceptButtonParams);
		acceptButton.setText(" 马上应战 ");
		acceptButton.setTextSize(18);
		acceptButton.setTextColor(Color.WHITE);
		acceptButton.setBackgroundResource( UiResources.buttonBackground );

		// The listener keeps this page and info, and a click opens the battle dialog on the same
		// game and flipper.
		acceptButton.setOnClickListener(new ChallengeButtonListener(this, info));

		// Added in this order so the panel reads top to bottom as name, triangle, talk text and
		// then the button.
		underHeader.addView(title);
		underHeader.addView(flag);
		underHeader.addView(talkView);
		underHeader.addView(acceptButton);

		layout.addView(underHeader);
		// 战书信息
		LinearLayout introPanel = new LinearLayout(game);
		introPanel.setBackgroundResource(UiResources.panelBackground);
        LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        introParams.setMargins(UiResources.spacing / 2, UiResources.spacing / 4, UiResources.spacing / 2,UiResources.spacing / 4);
        introPanel.setLayoutParams(introParams);
		introPanel.setOrientation(LinearLayout.VERTICAL);
		// The left padding is twice the other sides, which indents the introduction text.
		introPanel.setPadding(2 * UiResources.spacing, UiResources.spacing, UiResources.spacing, UiResources.spacing);
		TextView introduction = new TextView(game);
		introduction.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		introduction.setTextColor(Color.BLACK);
		introduction.setTextSize(18);
		String intro = "";
		if (info != null) {
			// Player count comes from info.playerCount and the prize from info.prizeMedals; the cost is asked
			// of the charge service with argument 7 each time the page is shown.
			intro = "本战书共有玩家 " + info.playerCount + " 名, 胜者可获得 " + info.prizeMedals
					+ "块金牌\n\n\n应战需要消耗 "
					+ Apis.getInstance().getChargeService().getConfigValue(7) + " 豆.\n\n";
	
			// A null weekly prize leaves the text ending after the cost line.
			String weeklyPrize = Apis.getInstance().getGamehallService().getWeeklyPrize();
			if (weeklyPrize != null) {
				intro += "本周金牌大奖: \n\n" + weeklyPrize;
			}
		} else {
			intro = "该战局目前已经结束...";
		}
		introduction.setText(intro);
		introPanel.addView(introduction);
		layout.addView(introPanel);

		// A ScrollView takes a single child, so both panels have to go into layout first.
		scrollView.addView(layout);

		column.addView(header);
		column.addView(scrollView);
		// The column becomes the flipper's last child, and showNext advances the display by one
		// child.
		flipper.addView(column);
		flipper.showNext();
	}
}
