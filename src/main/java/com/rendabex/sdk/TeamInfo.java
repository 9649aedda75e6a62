package com.rendabex.sdk;

/**
 * Room data holder; every field is public and starts unset.
 */
public final class TeamInfo {

	public int messageType;

	public String typeVersion;

	public String text;

	public String typeName;

	public int messageId;
}
