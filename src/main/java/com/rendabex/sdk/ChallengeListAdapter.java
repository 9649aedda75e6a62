/*
 * Feeds a list of PlayerInfo challenges to a ListView, one row per item. getView builds a row only
 * on first use and stores its views in a ChallengeItemHolder tag. On every call, including for
 * rows the list recycles, it then writes the current item into those views. Clicks on the info
 * column go to the page's detailClickListener and clicks on the accept button go to its
 * fightClickListener. Both listeners read the PlayerInfo that getView sets as the clicked view's
 * tag, so each row stays tied to the item it currently shows.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

final class ChallengeListAdapter extends BaseAdapter {
	/**
	 * 所在的宿主对象
	 */
	private ChallengeListPage page;

	/**
	 * items is kept by reference and must be non-null, since getCount calls size on it.
	 */
	ChallengeListAdapter(ChallengeListPage page, List items) {
		this.page = page;
		this.items = items;
	}

	/**
	 * 数据列表
	 */
	private List items;

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		// Only a null convertView builds a new row; a recycled row already carries its holder as
		// its tag.
		if (convertView == null) {
			// 新建一个Item的View
			StateListDrawable rowBackground = new StateListDrawable();
			rowBackground.addState(new int[] { android.R.attr.state_pressed }, UiResources.itemPressedDrawable);
			rowBackground.addState(new int[] { android.R.attr.state_focused }, UiResources.itemPressedDrawable);
			rowBackground.addState(new int[] {}, UiResources.itemNormalDrawable);

			LinearLayout rowView = new LinearLayout(page.game);
			rowView.setBackgroundDrawable(rowBackground);

			// AbsListView.LayoutParams because the parent is the ListView; every row has the fixed
			// height UiResources.itemHeight.
			rowView.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, UiResources.itemHeight));
			rowView.setOrientation(LinearLayout.HORIZONTAL);
			rowView.setGravity(Gravity.CENTER_VERTICAL);
			rowView.setPadding(UiResources.spacing, 0, UiResources.spacing, 0);

			LinearLayout infoLayout = new LinearLayout(page.game);
			infoLayout.setOrientation(LinearLayout.VERTICAL);

			// The detail listener is set on infoLayout rather than on the row, and infoLayout is
			// also the holder's row field, which receives the PlayerInfo tag below.
			infoLayout.setOnClickListener(page.detailClickListener);

			TextView nickname = new TextView(page.game);
			nickname.setTextSize(17);
			nickname.getPaint().setFakeBoldText(true);
			nickname
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
							1));
			nickname.setSingleLine();
			nickname.setEllipsize(TextUtils.TruncateAt.END);

			TextView title = new TextView(page.game);
			title
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
							1));
			title.setSingleLine();
			title.setEllipsize(TextUtils.TruncateAt.END);

			infoLayout.addView(nickname);
			infoLayout.addView(title);

			// Weight 1 lets the info column take whatever width the button leaves, with a right
			// margin of twice the spacing between them.
			LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
			infoParams.setMargins(0, 0, 2 * UiResources.spacing, 0);

			TextView acceptButton = new TextView(page.game);
			acceptButton.setGravity(Gravity.CENTER);
			acceptButton.setText("  应  战  ");
			acceptButton.setBackgroundResource( UiResources.buttonBackground );
			acceptButton.setTextColor(Color.WHITE);
			acceptButton.setTextSize(16);

			acceptButton.setOnClickListener(page.fightClickListener);

			rowView.addView(infoLayout, infoParams);
			rowView.addView(acceptButton);

			// The holder becomes the tag of rowView, the view returned as convertView;
			// infoLayout's own tag is the one replaced by the PlayerInfo.
			rowView.setTag(new ChallengeItemHolder( page,infoLayout, title, nickname, acceptButton ));

			// 设置convertView
			convertView = rowView;
		}

		// 执行数据注入
		ChallengeItemHolder holder = (ChallengeItemHolder) convertView.getTag();
		PlayerInfo info = (PlayerInfo) items.get(position);
		// Both clickable views get the current item as their tag, so each listener knows which
		// challenge was pressed.
		holder.row.setTag( info );
		holder.fightButton.setTag( info );
		if (info.talk != null)
			holder.titleView.setText(info.talk);
		if (info.ownerName != null)
			holder.nameView.setText(info.ownerName);
		return convertView;
	}
}
