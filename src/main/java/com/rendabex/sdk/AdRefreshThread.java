package com.rendabex.sdk;

import android.util.Log;

import cn.domob.android.ads.DomobAdView;

/**
 * 广告刷新线程. <br>
 * 不根据广告是否可见而直接获取新的广告 <br>
 * 
 */
public final class AdRefreshThread implements Runnable {
	private DomobAdView adView;
	public boolean stopped;

	public AdRefreshThread(final DomobAdView adView) {
		this.adView = adView;
	}

	/**
	 * 判断线程是否被停止，未停止时刷新视图并请求新的广告<br>
	 */
	public final void run() {

		try {
			AdLog.info(this, "One refresh thread is created");
			if (!stopped && adView != null) {
				// Don't refresh if user turns this off or view is null
				AdLog.debug(
						this,
						"Requesting a fresh ad because a request interval passed ("
								+ DomobAdView.refreshInterval(DomobAdView.controllerOf(adView)) / 1000
								+ " seconds)."); // 获取广告

				DomobAdView.beforeRefresh(adView);
				DomobAdView.controllerOf(adView).requestAd();
			}
		} catch (Exception exe) {
			Log.e("DomobSDK", "exception caught in RefreshThread.run()!");
			exe.printStackTrace();
		}
	}
}
