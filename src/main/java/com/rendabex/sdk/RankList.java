package com.rendabex.sdk;

import java.util.List;

/**
 * One type of pushed messages: its name, how many it has, and the messages.
 */
public final class RankList {

	public List messages;

	public String typeName;

	public int messageCount;
}
