/*
 * A one-line wrapper over the path of the platform's external storage directory.
 */
package com.rendabex.sdk;

import android.os.Environment;

/**
 * Where downloads are kept.
 */
final class StorageUtil {

	/** The external storage root, without a trailing separator. */
	static String getStorageDir() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
