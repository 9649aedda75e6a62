// Stand-in for the Domob ad SDK's holder of the ad being downloaded.
package com.rendabex.sdk;

public class GameInfoHolder {
	public AdController.AdInfo info = new AdController.AdInfo();
}
