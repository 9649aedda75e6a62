/*
 * Measures a fling's horizontal and vertical travel but always returns the superclass result, so
 * it never handles a fling itself; the constructor ignores its argument.
 */
package com.rendabex.sdk;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norvavel.rendabex.RendaBex;

/**
 * 滑动监听
 *
 */
public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	public SwipeGestureListener(RendaBex hall) {
	}

	@Override
	public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
		float startX = start.getX();
		float endX = end.getX();
		float startY = start.getY();
		float endY = end.getY();
		float distanceX = Math.abs(startX - endX);
		float distanceY = Math.abs(startY - endY);

		// Flings with no horizontal travel, or less than UiResources.screenHeight / 10 of it (128
		// px for a height of 1280), go straight to the superclass.
		if ((distanceX == 0.0f) || distanceX < UiResources.screenHeight / 10) // 水平距离为0 或者
																// 小于屏幕1/10
		{
			return super.onFling(start, end, velocityX, velocityY);
		}
		// A ratio below 0.577, about tan 30°, means the fling lies within 30 degrees of
		// horizontal.
		if (distanceY / distanceX < 0.577) {
			// 水平滑动，方向由 startX - endX 决定，此处不做处理
		}
		return super.onFling(start, end, velocityX, velocityY);
	}
}
