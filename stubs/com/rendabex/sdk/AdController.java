// Stand-in for the Domob ad SDK's ad controller: holds the members its helpers read; fetches, shows and downloads nothing.
package com.rendabex.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class AdController {

	/** The ad an event is about. */
	public static final class AdInfo {
		public String adId;
		public String name;
		public StatusListener statusListener;
		public String filePath;
	}

	/** Told the controller's state as a code. */
	public interface StateListener {
		void onStatus(int code);
	}

	public Handler handler = new Handler(Looper.getMainLooper());
	public String logPrefix = "";
	public StateListener listener;
	public AdPageView adView;
	public AdInfo adInfo = new AdInfo();
	public Intent launchIntent;
	/** Animation styles the ad allows (empty: any). */
	public ArrayList animationStyles = new ArrayList();

	public void reset() {
	}

	public void requestAd() {
	}

	public boolean isVisible() {
		return false;
	}

	public static void notifyFailure(AdController controller) {
	}

	public static void notifyFailed(AdInfo info) {
	}

	public static void startDownload(AdInfo info, String path, long offset) {
	}

	/** Reports an event of the ad. */
	public static void reportEvent(AdController controller, String event, String adId) {
	}

	/** Starts the download of a URL. */
	public static void downloadUrl(AdController controller, String url, Context context) {
	}
}
