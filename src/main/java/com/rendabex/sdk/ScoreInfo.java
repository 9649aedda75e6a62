package com.rendabex.sdk;

/**
 * One prize-draw coupon: its ids and, when it won (wonFlag 1), the prize and how many.
 */
public final class ScoreInfo {

	public int wonFlag;

	public int prizeCount;

	public String title;

	public String label;

	public String prizeName;
}
