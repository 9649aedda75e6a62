package com.rendabex.sdk;

import android.view.View;
import android.view.animation.Animation;

import cn.domob.android.ads.DomobAdView;

/**
 * 广告视图切换动画的侦听器，处理新旧两个View的切换. <br>
 * 
 */
public final class AdSwitchAnimationListener implements
		Animation.AnimationListener {

	// 内部View
	private AdPageView newView;
	private int index;

	private DomobAdView adView;

	/**
	 * 构造函数. <br>
	 * 
	 * @param adView
	 * @param newView
	 * @param index
	 *            Current Animation style index, This animation will follow
	 *            another animation. Referer to AdViewHelper.createAnimation for
	 *            more details
	 */
	public AdSwitchAnimationListener(DomobAdView adView,
			AdPageView newView, int index) {
		super();
		this.adView = adView;
		this.newView = newView;
		this.index = index;
	}

	/**
	 * 动画结束的处理. <br>
	 * 
	 * 1. 显示新的View <br>
	 * 2. 设置为当前View <br>
	 * 3. 移除旧的View <br>
	 */
	public final void onAnimationEnd(Animation animation) {
		AdLog.debug(this, "DomobAdView onAnimationEnd.");

		if (this.newView != null) {

			AdPageView prevView = this.adView.currentPage;

			this.newView.setClickable(true);
			this.newView.setVisibility(View.VISIBLE);
			DomobAdView.setCurrentPage(this.adView, this.newView);
			if (prevView != null) {
				this.adView.removeView(prevView);
				prevView.destroy();
			}
			// Cycle the animation
			if (index != 5 && index != 7) {
				Animation nextAnim = AdViewHelper.createAnimation(index + 1,
						adView);
				adView.startAnimation(nextAnim);
			}
		}
	}

	public final void onAnimationRepeat(Animation animation) {

	}

	public final void onAnimationStart(Animation animation) {
		if (this.newView != null) {
			newView.setClickable(false);

		}

		if (this.adView != null && this.adView.currentPage != null) {
			adView.currentPage.setClickable(false);
		}

	}

}
