/*
 * Fields only, with no methods or checks: each starts null or false until code sets it directly,
 * so readers must allow for unset values.
 */
package com.rendabex.sdk;

/**
 * One ad slot of the welcome reply's adv list ("1020304": highlight, id, type, target), and the
 * ad event reported for it (advalter).
 */
public final class UserInfo {
	public boolean highlight;
	/** The slot id (the page index the slot belongs to). */
	public String advertId;
	/** The ad provider: "01" own ads, "02" Domob, "00" none. */
	public String advertType;
	public String advertTarget;
	/** "0" an ad was shown, "1" a reward is asked for. */
	public String state;
	/** What the ad view reported. */
	public String data;
	public String md5;
}
