/*
 * Receives a MorePkListResponse. A non-null, non-empty items list sets WarDeclarePage's type to 7
 * and opens that page with the list; otherwise a retry toast is shown.
 */
package com.rendabex.sdk;

	 final class MailListCallback implements ResultCallback {

	
		private MainMenuPage owner;

		MailListCallback(final MainMenuPage owner) {
			super();
			this.owner = owner;
		}

		public final void onResult(final Object result) {
			MorePkListResponse list = (MorePkListResponse) result;
			if (list.items != null && list.items.size() != 0) {
				WarDeclarePage.setPageType(7);
				owner.showPage(WarDeclarePage.class, true, list);
			} else {
				owner.showToast("获取信息失败, 请重试!");
			}
		}
	}
