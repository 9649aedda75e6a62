// Stand-in for the Domob ad SDK's download status listener interface.
package com.rendabex.sdk;

public interface StatusListener {
	void onDownloadFinish();

	void onDownloadError(int code);

	void onDownloadStart();

	void onDownloadCancel();
}
