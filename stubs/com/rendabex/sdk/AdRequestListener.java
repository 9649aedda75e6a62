// Stand-in for the Domob ad SDK's request listener interface.
package com.rendabex.sdk;

public interface AdRequestListener {
	void onResult(AdRequest request);
}
