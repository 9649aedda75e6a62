/*
 * Feeds RankingPage's RankEntry list to the ranking ListView and treats a null list as empty. Rows
 * are built by RankingPage.buildRankRow only when the ListView offers no recycled view. Every row,
 * new or reused, is refilled by RankingPage.bindRow from its entry.
 */
package com.rendabex.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 排名相关适配器
 */
public final class RankAdapter extends BaseAdapter {
	/** 相关页面对象 */
    private RankingPage page;
    /** 相关排名记录表 */
    private ArrayList items;

    public RankAdapter(RankingPage rankingPage, ArrayList entries) {
        super();
        page = rankingPage;
        items = entries;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int index) {
        return items != null ? items.get(index) : null;
    }

    @Override
    public final long getItemId(int index) {
        // The position doubles as the item id.
        return index;
    }

    @Override
    public final View getView(int index, View item, ViewGroup viewGroup) {
        View convertView = item;
        if (item == null) {
            convertView = page.buildRankRow();
        }
        // With a null list getCount is 0, so the ListView never asks for a view and this get is
        // not reached.
        RankEntry rankItem = (RankEntry) items.get(index);
        if (convertView != null) {
            RankingPage.bindRow(convertView, rankItem.rank + "", rankItem.player.userName, rankItem.player.totalScore, rankItem.visible, rankItem.selected);
        }
        return convertView;
    }
}
