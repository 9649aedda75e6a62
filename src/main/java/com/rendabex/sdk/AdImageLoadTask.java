/*
 * Runs the fetch and decode on the background thread and the view changes in onPostExecute on the
 * UI thread; the cache entry is a SoftReference keyed by the URL string, the same key BitmapLoader
 * reads.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * Fetches one ad picture, keeps it in the ImageCache and shows it in the ad flipper.
 */
final class AdImageLoadTask extends AsyncTask {
	private final ViewFlipper flipper;
	private final ImageView imageView;

	AdImageLoadTask(Context context, ViewFlipper flipper, ImageView imageView) {
		this.flipper = flipper;
		this.imageView = imageView;
	}

	protected final Object doInBackground(Object... urls) {
		try {
			byte[] data = SdkUtils.fetchUrl((String) urls[0]);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// A failed decode yields null: nothing is cached and onPostExecute adds no view; an
			// IOException during the fetch ends the same way.
			if (bitmap != null) {
				ImageCache.cache.put(urls[0], new SoftReference(bitmap));
			}
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	protected final void onPostExecute(Object bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap((Bitmap) bitmap);
			flipper.addView(imageView);
		}
	}
}
