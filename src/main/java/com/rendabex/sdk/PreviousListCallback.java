/*
 * Receives the prize history as a PrizeHistoryRequest. On success it opens PrizeListPage with that
 * record; otherwise it shows a toast that no winner list exists yet.
 */
package com.rendabex.sdk;

	 final class PreviousListCallback implements ResultCallback {
		
		private PrizePage owner;
		
		PreviousListCallback(final PrizePage owner) {
			super();
			this.owner = owner;
		}

		public final void onResult(final Object result) {
			PrizeHistoryRequest record = (PrizeHistoryRequest) result;

			// 查询到上期记录
			if (record.isSuccess()) {
				
				
				owner.showPage(PrizeListPage.class, true, record);
			} else {
				owner.showToast("暂没有上期中奖名单，敬请期待...");// 判断奖品为空的提示
			}
		}
	}
