package com.rendabex.sdk;

/**
 * Game download details, read back from view tags by DownloadClickListener.
 */
public final class GameInfo {

	public String url;

	public String size;

	public String gameName;

	public String version;
}
