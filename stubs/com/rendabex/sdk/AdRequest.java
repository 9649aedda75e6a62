// Stand-in for the Domob ad SDK's ad request: sends nothing.
package com.rendabex.sdk;

public class AdRequest {

	public Object getParams() {
		return null;
	}
}
