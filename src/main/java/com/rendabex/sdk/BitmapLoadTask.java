/*
 * Fetches image bytes from a URL on a background thread, decodes them into a bitmap and sets that
 * bitmap on an image view on the UI thread. loadBitmap keeps the bitmap in a field and returns a
 * status code, and onPostExecute reads that code to decide whether to set the image.
 */
package com.rendabex.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;

final class BitmapLoadTask extends AsyncTask {

    private String url;
    private ImageView imageView;
	private Bitmap bitmap;

    public BitmapLoadTask(GameListPage gameListPage, String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    private Integer loadBitmap() {
        try {
            byte[] result = SdkUtils.fetchUrl(url);
			bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
		} catch (IOException e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return this.loadBitmap();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer status = (Integer) result;
		// Status 1 means the fetch threw IOException, so the view keeps whatever image it already
		// shows.
		if (status == 0) {
			imageView.setImageBitmap(bitmap);
		}
		super.onPostExecute(result);
	}

}
