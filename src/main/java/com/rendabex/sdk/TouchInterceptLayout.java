/*
 * The check runs in onInterceptTouchEvent, which sees touches before the child ad view does, and
 * returning false lets every event pass through to it. Only ACTION_UP reports, so a move or a
 * press alone does not. With no listener set, nothing is reported.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.norvavel.ads.AdCommonView;

/**
 * The frame every ad view is shown in: a tap on the ad reports a reward due (code "2", with the
 * ad's provider) to the listener of the ad views, and still reaches the ad.
 */
public final class TouchInterceptLayout extends FrameLayout {

	public TouchInterceptLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && AdCommonView.listener != null) {
			AdCommonView.listener.onResponse("2", AdCommonView.sdkProvider);
		}
		return false;
	}
}
