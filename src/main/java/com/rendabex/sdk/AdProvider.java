package com.rendabex.sdk;

import android.widget.RelativeLayout;

/**
 * One ad source behind AdCommonView.
 */
public interface AdProvider {
	/** The ad view for this user, or null. */
	RelativeLayout createAdView(String uid);

	/** Called when AdCommonView gets its listener. */
	void refreshAd();
}
