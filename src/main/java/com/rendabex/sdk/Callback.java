/*
 * Has a single method with no arguments and no result, used to signal completion.
 */
package com.rendabex.sdk;

/**
 * 回调
 * 
 */
public interface Callback {
	public void onDone();
}
