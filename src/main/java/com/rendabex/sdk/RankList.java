package com.rendabex.sdk;

import java.util.List;

/**
 * Ranked rows plus a title and a total count.
 */
public final class RankList {

	public List rows;

	public String title;

	public int total;
}
