/*
 * Creates the loader's view or load task according to mode: modes 0 and 2 make an ImageView, mode
 * 1 prepares a Looper on the calling thread and starts an ImageLoadTask with WAIT_FINISH, and any
 * other value creates nothing.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

public final class ImageLoader {
	private Context context = null;
	ImageView imageView = null;
	ImageLoadTask loadTask = null;
	int mode = 0;

	public ImageLoader() {
	}

	public ImageLoader(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		switch (this.mode) {
		case 0:
			this.imageView = new ImageView(this.context);
			break;
		case 1:
			// Looper.prepare throws if the calling thread already has a Looper, so mode 1 must be
			// built on a thread without one.
			Looper.prepare();

			this.loadTask = new ImageLoadTask(this.context);
			this.loadTask.load(LoadMode.WAIT_FINISH);
			break;
		case 2:
			this.imageView = new ImageView(this.context);
		}
	}
}
