package com.rendabex.sdk;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norvavel.rendabex.RendaBex;

/**
 * 滑动监听
 *
 */
public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	public SwipeGestureListener(RendaBex mainActionListener) {
	}

	@Override
	public final boolean onFling(MotionEvent in1, MotionEvent in2, float x, float y) {
		float x1 = in1.getX();
		float x2 = in2.getX();
		float y1 = in1.getY();
		float y2 = in2.getY();
		float f1 = Math.abs(x1 - x2);
		float f2 = Math.abs(y1 - y2);

		if ((f1 == 0.0f) || f1 < UiResources.screenHeight / 10) // 水平距离为0 或者
																// 小于屏幕1/10
		{
			return super.onFling(in1, in2, x, y);
		}
		if (f2 / f1 < 0.577) {
			// 水平滑动，方向由 x1 - x2 决定，此处不做处理
		}
		return super.onFling(in1, in2, x, y);
	}
}
