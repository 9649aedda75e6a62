/*
 * Wraps an optional DomobAdView: destroying and loading both do nothing when it was built without
 * one.
 */
package com.rendabex.sdk;

import android.util.Log;

import cn.domob.android.ads.DomobAdView;

public class AdViewController {
	private DomobAdView adView = null;

	public AdViewController() {
	}
	
	public AdViewController(DomobAdView adView) {
		this.adView = adView;
	}
	
	public static boolean isNullOrEmpty(String string) {
		// True for null or the empty string only; a string of spaces counts as non-empty.
		return  string == null || "".equals(string);
	}

	public final void destroyAd() {
		if (adView != null) {
			DomobAdView.destroyAd(adView);
		}
	}

	/**
	 * Does nothing without a view. Loads on the same view run one at a time under its monitor.
	 */
	public final void loadAd(AdRequest adRequest) {
		if (adView != null) {
			synchronized (adView) {
				if (Log.isLoggable("DomobSDK", Log.DEBUG))
					Log.d("DomobSDK", "new ad, construct it.");
				// The request supplies both itself and its own params to showAd.
				adView.showAd(adRequest, adRequest.getParams());
			}
		}
	}
}
