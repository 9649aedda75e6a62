package com.zenmevex.tom.pkczx;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

/**
 * The launcher activity and the bridge the MIDlet talks through.
 */
public class ChangzhenTom extends Activity {

	public static ChangzhenTom instance;
	public static AudioManager audioManager;

	/** The surface size in device pixels. */
	public static int canvasWidth = 480;
	public static int canvasHeight = 320;
	/** The game's drawing space. */
	public static int j2meCanvasWidth = 480;
	public static int j2meCanvasHeight = 320;

	/** Set while the activity is stopped, so the display lets its canvas go. */
	public boolean mIsCallStop;

	public void onSizeChanged(int width, int height) {
		canvasWidth = width;
		canvasHeight = height;
	}

	/** Opens the URL; false, as the MIDlet need not exit for it. */
	public boolean platformRequest(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}

	public void notifyDestroyed() {
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
