/*
 * Singleton page that shows one message in full. showDetail marks the message read and builds a
 * column holding the shared header, a bold centred title and the message body. It then adds the
 * column to the ViewFlipper and flips to it. getInstance must run first so that game and flipper
 * are set, because every view is created with game as its context.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

public class AnnouncementDetailPage extends BasePage {
	/**
	 * Created once. Each getInstance call rebinds game and flipper, so the most recent caller's
	 * flipper receives the page.
	 */
	private static AnnouncementDetailPage instance = new AnnouncementDetailPage();

	private AnnouncementDetailPage() {
	}

	public static synchronized AnnouncementDetailPage getInstance(RendaBex game, ViewFlipper flipper) {
		instance.game = game;
		instance.flipper = flipper;
		return instance;
	}

	@Override
	public final int getPageIndex() {
		return 0;
	}

	@Override
	public final BasePage createPage() {
		return instance;
	}

	public final void showDetail(MessageItem item) {
		this.refresh();
		// Changes the shared MessageItem itself, so the list page drops this item's unread flag
		// the next time it builds rows.
		item.unread = false;
		LinearLayout column = this.buildColumn(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(UiResources.horizontalPadding, 8, UiResources.horizontalPadding, 0);
		View header = this.buildHeader("公告详情");
		TextView titleView = new TextView(this.game);
		titleView.setLayoutParams(textParams);
		titleView.setTextSize(24.0F);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setText(item.getLabel());
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundResource(UiResources.layoutBgHeadId);
		TextView bodyView = new TextView(this.game);
		bodyView.setLayoutParams(textParams);
		bodyView.setTextSize(18.0F);
		bodyView.setText(item.text);
		bodyView.setBackgroundResource(UiResources.layoutBgDownId);
		// Weight 0 keeps the title at its wrapped height, while weight 1 on the body lets it take
		// the rest of the column's height.
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F);
		// Margins come from the shared horizontal padding by integer division. For example, a
		// padding of 20 gives sides of 10 and a top of 5, and a padding of 6 gives 3 and 1.
		titleParams.setMargins(UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4, UiResources.horizontalPadding / 2, 0);
		LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
		bodyParams.setMargins(UiResources.horizontalPadding / 2, 0, UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4);
		column.addView(header);
		column.addView(titleView, titleParams);
		column.addView(bodyView, bodyParams);
		// The column is appended after any pages already on the flipper, and showNext moves the
		// display onto it.
		this.flipper.addView(column);
		this.flipper.showNext();
	}
}
