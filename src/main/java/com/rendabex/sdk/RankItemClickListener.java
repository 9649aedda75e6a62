/*
 * Toggles a ranking row on tap: flips the CheckBox that buildRankRow stores as the row's tag, then
 * writes the new state into the RankEntry at the tapped position, where RankingPage.onClick looks
 * for chosen opponents.
 */
package com.rendabex.sdk;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import java.util.List;

/**
 * 选中项监听,控制checkbox是否选中
 * 
 */
public final class RankItemClickListener implements AdapterView.OnItemClickListener {
	/** 相关排名记录表 */
	private List rows;

	public RankItemClickListener(RankingPage rankingPage, List entries) {
		rows = entries;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int index,
			long id) {
		CheckBox checkBox = (CheckBox) view.getTag();
		checkBox.setChecked(!checkBox.isChecked());
		((RankEntry) rows.get(index)).selected = checkBox.isChecked();
	}
}
