package com.norvavel.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rendabex.sdk.AdBannerView;
import com.rendabex.sdk.PairListener;
import com.rendabex.sdk.Logger;

public class TomAdView extends RelativeLayout {

	public static PairListener manager;

	public TomAdView(Activity activity, String key) {
		this(activity, null, 0, key);
	}

	public TomAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TomAdView(Context context, AttributeSet attrs, int defStyle, String key) {
		super(context, null, 0);
		AdBannerView banner = new AdBannerView(context, this);
		try {

			banner.loadAds(key);
		} catch (Exception e) {
			Logger.log("com.norvavel.ad.sdk.TomAdView" + e.getMessage());
		}
	}

	public static void setManager(PairListener manager) {
		TomAdView.manager = manager;
	}

}
