/*
 * createAdView casts the stored context to Activity, so the provider must be built with an
 * Activity, and each call makes a new ad view for the uid. refreshAd does nothing.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.norvavel.ad.sdk.TomAdView;

/**
 * Provider "01": the hall's own banner ads, loaded when the view is made.
 */
public final class TomAdProvider implements AdProvider {
	private final Context context;

	public TomAdProvider(Context context) {
		this.context = context;
	}

	public RelativeLayout createAdView(String uid) {
		return new TomAdView((Activity) context, uid);
	}

	public void refreshAd() {
	}
}
