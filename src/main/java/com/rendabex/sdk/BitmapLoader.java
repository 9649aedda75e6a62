/*
 * A stateless singleton that reads the same URL-keyed SoftReference map AdImageLoadTask fills.
 */
package com.rendabex.sdk;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * Looks an ad picture up in the ImageCache; null when it is not (or no longer) held.
 */
final class BitmapLoader {
	private static final BitmapLoader instance = new BitmapLoader();

	static BitmapLoader getInstance() {
		return instance;
	}

	Bitmap getBitmap(String url) {
		// The cast relies on every entry under a URL being a SoftReference, as AdImageLoadTask
		// stores.
		SoftReference reference = (SoftReference) ImageCache.cache.get(url);
		return reference == null ? null : (Bitmap) reference.get();
	}
}
