// Stand-in for the Domob ad SDK's config database: an empty table.
package com.rendabex.sdk;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

public final class ConfDbAdapter {
	private static final ConfDbAdapter instance = new ConfDbAdapter();

	public static ConfDbAdapter getInstance(Context context) {
		return instance;
	}

	public Cursor fetchConf() {
		return new MatrixCursor(new String[] { "_id", "_uuid", "_cid", "_test_flag" });
	}
}
