/*
 * Each createAdView call builds a new DomobAdView on the stored context; refreshAd does nothing.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.widget.RelativeLayout;

import cn.domob.android.ads.DomobAdView;

/**
 * Provider "02": a Domob ad view.
 */
public final class DomobAdProvider implements AdProvider {
	private final Context context;

	public DomobAdProvider(Context context) {
		this.context = context;
	}

	public RelativeLayout createAdView(String uid) {
		return new DomobAdView(context);
	}

	public void refreshAd() {
	}
}
