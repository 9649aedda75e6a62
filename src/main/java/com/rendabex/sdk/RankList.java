package com.rendabex.sdk;

import java.util.List;

/**
 * Ranked messages plus a typeName and a messageCount count.
 */
public final class RankList {

	public List messages;

	public String typeName;

	public int messageCount;
}
