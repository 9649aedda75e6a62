// Stand-in for the Domob ad SDK's internal logger: writes to the platform log.
package com.rendabex.sdk;

import android.content.Context;
import android.util.Log;

public final class AdLog {
	private static final String TAG = "DomobSDK";

	public static void debug(Object where, String message) {
		Log.d(TAG, where + ": " + message);
	}

	public static void info(Object where, String message) {
		Log.i(TAG, where + ": " + message);
	}

	public static void log(Object where, String message) {
		Log.d(TAG, where + ": " + message);
	}

	public static void trace(Object where, String message) {
		Log.v(TAG, where + ": " + message);
	}

	public static void error(String where, String message) {
		Log.e(TAG, where + ": " + message);
	}

	public static void logError(Throwable error) {
		Log.e(TAG, String.valueOf(error), error);
	}

	public static void logException(Exception error) {
		logError(error);
	}

	public static void logWithContext(Context context, String message) {
		Log.w(TAG, context.getPackageName() + ": " + message);
	}

	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}
}
