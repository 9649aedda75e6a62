package com.rendabex.sdk;

/**
 * Score data holder; fields are public and start at defaults.
 */
public final class ScoreInfo {

	public int wonFlag;

	public int prizeCount;

	public String title;

	public String label;

	public String prizeName;
}
