package com.rendabex.sdk;

import java.util.List;

/**
 * Ranked messages plus a title and a total count.
 */
public final class RankList {

	public List messages;

	public String title;

	public int total;
}
