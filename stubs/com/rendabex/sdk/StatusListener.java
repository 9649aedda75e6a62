// Stand-in for the Domob ad SDK's download status listener interface.
package com.rendabex.sdk;

public interface StatusListener {
	void onCancel();

	void onProgress(int code);

	void onComplete();

	void onFailure();
}
