/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package com.rendabex.sdk;

/**
 * A hall request that failed: no reply, an unreadable one, or a reply whose st is not 0.
 */
public class NetworkException extends Exception {

	public NetworkException(String message) {
		super(message);
	}
}
