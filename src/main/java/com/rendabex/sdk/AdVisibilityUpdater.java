package com.rendabex.sdk;

import android.view.View;

import cn.domob.android.ads.DomobAdView;

/**
 * 更新广告可见性的任务 <br>
 * 
 */
public final class AdVisibilityUpdater implements Runnable {

	public AdVisibilityUpdater(DomobAdView adView) {
		super();
		this.adView = adView;
	}

	private DomobAdView adView;

	public final void run() {
		if (this.adView != null) {
			boolean visible = DomobAdView.controllerOf(this.adView).isVisible();
			if (visible) {
				boolean testMode = AdDeviceInfo.isTestMode(DomobAdView
						.contextOf(this.adView))
						&& AdDeviceInfo.fetchServerTestFlag(DomobAdView
								.contextOf(this.adView));
				if (!testMode) {
					this.adView.setVisibility(View.GONE);
				}
			} else {
				this.adView.setVisibility(View.VISIBLE);
			}
		}

	}
}
