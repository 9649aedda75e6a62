package com.rendabex.sdk;

/**
 * Game download details, read back from view tags by DownloadClickListener.
 */
public final class GameInfo {

	public String iconUrl;

	public String downloadCount;

	public String gameName;

	public String downloadUrl;
}
