/*
 * Serves a list of ready-made row views to a ListView, with each row's position as its id.
 */
package com.rendabex.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over rows that are built beforehand.
 */
final class ViewListAdapter extends BaseAdapter {
	private final List rows;

	ViewListAdapter(List rows) {
		this.rows = rows;
	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		return rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Every entry must be a View; convertView is ignored, so each position always shows its
		// own instance.
		return (View) rows.get(position);
	}
}
