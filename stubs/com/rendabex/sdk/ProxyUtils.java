// Stand-in for the Domob ad SDK's carrier proxy lookup: no proxy.
package com.rendabex.sdk;

import android.content.Context;

import java.net.Proxy;

public final class ProxyUtils {

	public static Proxy getProxy(Context context) {
		return null;
	}
}
