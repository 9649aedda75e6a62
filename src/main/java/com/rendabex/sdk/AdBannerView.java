/*
 * Holds the context and host view that the loading and rendering classes read back through this
 * object.
 */
package com.rendabex.sdk;

import android.content.Context;

import com.norvavel.ad.sdk.TomAdView;

public final class AdBannerView extends BaseAdView {

    public AdBannerView(final Context context, final TomAdView adView) {
        this.adView = adView;
        this.context = context;
    }
    
    public final void loadAds(final String url) {
        // AdLoadTask runs AdListRequest for the URL and hands its result to AdListCallback, which
        // fills adView.
        new AdLoadTask(this, new AdListRequest(this, url), new AdListCallback(this)).execute();
    }
    
}
