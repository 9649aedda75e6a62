/*
 * Base class for ad views, holding a Context and a TomAdView that subclasses set, and showing long
 * toasts on that context.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.widget.Toast;

import com.norvavel.ad.sdk.TomAdView;

/**
 * 广告类的基类
 *
 */
public abstract class BaseAdView {
	
	protected Context context; // 上下文
	
	protected TomAdView adView; //广告自定义类
	
	protected final void showToast(String toastStr) {
		Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
	}
}
