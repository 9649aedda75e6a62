/*
 * A ResponseParser whose toString is an empty string, for callers that give the address
 * separately; the context argument is ignored.
 */
package com.rendabex.sdk;

import android.content.Context;

/**
 * 返回空
 * 
 */
public final class NullParser extends ResponseParser {
	public NullParser(Context context) {
	}

	@Override
	public final String toString() {
		return "";
	}
}
