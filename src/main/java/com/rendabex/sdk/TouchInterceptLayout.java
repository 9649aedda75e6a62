package com.rendabex.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame every ad view is shown in.
 */
public final class TouchInterceptLayout extends FrameLayout {

	public TouchInterceptLayout(Context context) {
		super(context);
	}
}
