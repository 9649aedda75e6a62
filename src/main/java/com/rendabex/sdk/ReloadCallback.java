/*
 * Has one method with no arguments and no result; implementations do the reloading.
 */
package com.rendabex.sdk;

/**
 * 重新加载回调
 * 
 */
public interface ReloadCallback {
	void onReload();
}
