/*
 * The constructor and load both return at once, so a load with WAIT_FINISH does not block its
 * caller.
 */
package com.rendabex.sdk;

import android.content.Context;

/**
 * ImageLoader's picture load; ImageLoader names no picture to load, so there is nothing to do.
 */
final class ImageLoadTask {

	ImageLoadTask(Context context) {
	}

	void load(LoadMode mode) {
	}
}
