/*
 * Subclasses act on the code; GameHallCallback handles only code "2".
 */
package com.rendabex.sdk;

/**
 * What an ad view reports: code "1" an ad was shown, "2" a reward is due.
 */
public abstract class BaseCallback {
	public abstract void onResponse(String retCode, String retInfo);
}
