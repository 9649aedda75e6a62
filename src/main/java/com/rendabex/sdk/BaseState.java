/*
 * Holds one active flag, false until set, readable by classes in this package.
 */
package com.rendabex.sdk;

public final class BaseState {
	protected boolean active = false;

	protected BaseState() {
	}
}
