package com.rendabex.sdk;

/**
 * One pushed message; it also carries its type's number, version string and name.
 */
public final class TeamInfo {

	public int messageType;

	public String typeVersion;

	public String text;

	public String typeName;

	public int messageId;
}
