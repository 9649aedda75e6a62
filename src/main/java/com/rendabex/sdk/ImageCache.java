/*
 * A static map shared by every caller, plus one instance created at class load that getInstance
 * always returns.
 */
package com.rendabex.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The process's ad pictures: image URL to SoftReference of its Bitmap.
 */
final class ImageCache {
	static final Map cache = new HashMap();
	private static final ImageCache instance = new ImageCache();

	static ImageCache getInstance() {
		return instance;
	}
}
