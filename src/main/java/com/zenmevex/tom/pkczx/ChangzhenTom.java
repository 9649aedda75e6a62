/*
 * Sets up the activity as the MIDlet's host: it fixes a landscape surface size, starts the hall
 * API and the game MIDlet, and shows the display view. The lifecycle methods keep that display in
 * step with the activity: pause hides the canvas, and resume and start show it again. Stop only
 * raises the stopped flag. The static instance lets other code reach this activity.
 */
package com.zenmevex.tom.pkczx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;

import app.core.GameMidlet;
import app.core.MainGameCanvas;
import app.display.AndroidDisplay;
import app.display.DisplayManager;
import com.norvavel.rendabex.apis.Apis;

/**
 * The launcher activity and the bridge the MIDlet talks through.
 */
public class ChangzhenTom extends Activity {

	/**
	 * Set in onCreate and never cleared; Store reads its files folder through it.
	 */
	public static ChangzhenTom instance;
	public static AudioManager audioManager;

	/** The surface size in device pixels. */
	public static int canvasWidth = 480;
	public static int canvasHeight = 320;
	/** The game's drawing space. */
	public static int j2meCanvasWidth = 480;
	public static int j2meCanvasHeight = 320;

	/** Set while the activity is stopped, so the display lets its canvas go. */
	public boolean stopped;

	private MIDlet midlet;
	private CallStateListener callStateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The longer side is always the width: metrics of 480 wide by 800 tall give an 800x480
		// surface.
		canvasWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
		canvasHeight = Math.min(metrics.widthPixels, metrics.heightPixels);

		// The hall logs in now: the menu's games start through it.
		Apis.getInstance().init(getApplicationContext());

		midlet = new GameMidlet();
		// The bridge is set before startApp, so calls the MIDlet makes back during start reach
		// this activity.
		midlet._setMidletBridge(this);
		midlet.startApp();
		showDisplay();

		// Last: the current call state (idle) is delivered at once and resumes the game.
		callStateListener = new CallStateListener();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void showDisplay() {
		setContentView(DisplayManager.getInstance().getDisplay());
		// Focus goes to the display view so key events reach it.
		DisplayManager.getInstance().getDisplay().requestFocus();
	}

	/** After a stop destroyed the surface, builds the display again and shows the canvas on it. */
	@Override
	protected void onStart() {
		super.onStart();
		if (midlet != null && AndroidDisplay.getExisting() == null) {
			DisplayManager.create(midlet);
			showDisplay();
			DisplayManager.getInstance().setCurrentDisplayable(MainGameCanvas.instance);
		}
		// Cleared on every start, whether or not the display had to be rebuilt.
		stopped = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the telephony service from calling a listener of a destroyed
		// activity.
		if (callStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	public void onSizeChanged(int width, int height) {
		// Only the device-pixel size changes; the game's 480x320 drawing space stays as it is.
		canvasWidth = width;
		canvasHeight = height;
	}

	/** Opens the URL; false, as the MIDlet need not exit for it. */
	public boolean platformRequest(String url) {
		// If no installed app handles the URL, startActivity throws ActivityNotFoundException to
		// the caller.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}

	/** Ends the activity and the process: the game's statics would not survive a restart in it. */
	public void notifyDestroyed() {
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** Hides the canvas (its thread and music stop); a call's ringing comes here too. */
	@Override
	public void onPause() {
		super.onPause();
		if (AndroidDisplay.getExisting() != null) {
			AndroidDisplay.getExisting().setCurrent(null);
		}
	}

	/** Shows the canvas again (its thread and music restart). */
	@Override
	public void onResume() {
		super.onResume();
		// Nothing is shown unless both the display and the game canvas exist.
		if (AndroidDisplay.getExisting() != null && MainGameCanvas.instance != null) {
			DisplayManager.getInstance().setCurrentDisplayable(MainGameCanvas.instance);
		}
	}
}
