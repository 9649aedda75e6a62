/*
 * Opens the challenge-detail page for a list row, using the PlayerInfo that ChallengeListAdapter
 * stores as the clicked view's tag; a view with no tag is ignored.
 */
package com.rendabex.sdk;

import android.view.View;

final class ChallengeItemClickListener implements View.OnClickListener {
	private ChallengeListPage page;

	ChallengeItemClickListener(ChallengeListPage page) {
		this.page = page;
	}

	public final void onClick(View v) {
		Object tag = v.getTag();

		if (tag != null) {
			PlayerInfo info = (PlayerInfo) tag;
			if (info == null) {
				page.showToast("获取战书详情失败，请重试!");
			} else {
				// 显示战书详情
				page.showPage(ChallengeDetailPage.class, true, info);
			}
		}
	}
}
