/*
 * Picks and builds the show and hide animations for a DomobAdView, and passes download events on
 * to an AdController. pickRandomStyle draws an odd style number that the controller's
 * animationStyles allows, and createAnimation turns a style number into a configured Animation.
 * The instance methods need the controller given to the package-private constructor, because the
 * public constructor leaves it null.
 */
package com.rendabex.sdk;

import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import cn.domob.android.ads.DomobAdView;

import java.util.ArrayList;
import java.util.Random;

/**
 * 广告动画(特效)类
 *
 */
public class AdViewHelper {

	private AdController controller;

	public AdViewHelper() {
	}

	AdViewHelper(AdController controller) {
		this.controller = controller;
	}

	/**
	 * 随机选取一种动画样式（奇数编号，9 换成 7）
	 */
	public static int pickRandomStyle(DomobAdView view) {
		Random generator = new Random();
		int len = 5;
		// nextInt(5) gives 0 to 4, so (n << 1) + 1 yields one of 1, 3, 5, 7 or 9.
		int i = (generator.nextInt(len) << 1) + 1;
		ArrayList list = view.getController().animationStyles;
		// An empty list accepts the first draw; otherwise the draw repeats until it is in the
		// list, so a non-empty list must contain at least one Integer from 1, 3, 5, 7, 9.
		while (list.size() > 0 && !list.contains(i)) {
			i = (generator.nextInt(len) << 1) + 1;
		}
		// createAnimation has no case for 9, so 9 is mapped to 7.
		if (i == 9) {
			i = 7;
		}
		return i;
	}

	/**
	 * Style 1 flips out to -90 degrees about the view's centre, 2 flips in from 90, 3 fades out to
	 * 0.2 alpha, 4 fades in from 0.3, 5 grows from nothing about the centre, and 7 slides in from
	 * one side. Any other number, such as 6 or 9, returns null.
	 */
	public static Animation createAnimation(int style, DomobAdView adView) {
		switch (style) {
		case 1:
			// The pivot comes from the view's current size, so a view that has not yet been laid
			// out gives a pivot of 0,0.
			float f5 = 0.5f * adView.getWidth();
			float f6 = 0.5f * adView.getHeight();
			Flip3dAnimation flipAnimation = new Flip3dAnimation(0.0f, -90.0f, f5, f6, true);
			flipAnimation.setDuration(500L);
			// setFillAfter keeps the view at its final rotation once the flip ends.
			flipAnimation.setFillAfter(true);
			flipAnimation.setInterpolator(new AccelerateInterpolator());
			return flipAnimation;
		case 2:
			float f3 = 0.5f * adView.getWidth();
			float f4 = 0.5f * adView.getHeight();
			Flip3dAnimation flipInAnimation = new Flip3dAnimation(90.0f, 0.0f, f3, f4, false);
			flipInAnimation.setDuration(500L);
			flipInAnimation.setFillAfter(true);
			flipInAnimation.setInterpolator(new DecelerateInterpolator());
			return flipInAnimation;
		case 3:
			AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0F, 0.2F);
			fadeOutAnimation.setDuration(1000L);
			fadeOutAnimation.setFillAfter(true);
			fadeOutAnimation.setInterpolator(new DecelerateInterpolator());
			return fadeOutAnimation;
		case 4:
			AlphaAnimation fadeInAnimation = new AlphaAnimation(0.3F, 1.0F);
			fadeInAnimation.setDuration(1600L);
			fadeInAnimation.setFillAfter(true);
			fadeInAnimation.setInterpolator(new DecelerateInterpolator());
			return fadeInAnimation;
		case 5:
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			scaleAnimation.setDuration(1000L);
			scaleAnimation.setFillAfter(false);
			scaleAnimation.setInterpolator(new DecelerateInterpolator());
			return scaleAnimation;
		case 7:
			TranslateAnimation slideAnimation;
			// One draw in three starts the view one full width to the left; the other two start it
			// one width to the right.
			if (new Random().nextInt(3) == 0) {
				slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			} else {
				slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			}
			slideAnimation.setDuration(1500L);
			slideAnimation.setFillAfter(false);
			slideAnimation.setInterpolator(new DecelerateInterpolator());
			return slideAnimation;
		default:
			return null;
		}
	}

	/**
	 * The handling happens on the thread of the controller's handler, not on the calling thread.
	 */
	public final void postMessage(int what) {
		controller.handler.sendEmptyMessage(what);
	}

	/**
	 * 下载出错时的处理
	 * 
	 * @param reason
	 *            错误原因
	 */
	public final void onDownloadError(String reason) {
		// The log line is written at INFO, but only when the DomobSDK tag is loggable at DEBUG.
		if (Log.isLoggable("DomobSDK", Log.DEBUG))
			Log.i("DomobSDK", controller.logPrefix + "下载线程出错，错误原因：" + reason);
		// Resets the controller, reports the failure, and then sends status 6 to the listener if
		// one is set.
		controller.reset();
		AdController.notifyFailure(controller);
		if (controller.listener != null) {
			controller.listener.onStatus(6);
		}
	}
}
