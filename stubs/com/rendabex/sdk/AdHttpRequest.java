// Stand-in for the Domob ad SDK's HTTP ad request: keeps its settings, sends nothing.
package com.rendabex.sdk;

public class AdHttpRequest extends AdRequest {

	public AdHttpRequest(String url, String logPrefix, String encoding, String postData,
			AdRequestListener listener, int timeout, String xml) {
	}
}
