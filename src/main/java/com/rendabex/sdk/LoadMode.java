/*
 * A single-constant enum, so WAIT_FINISH is the only mode a caller can pass.
 */
package com.rendabex.sdk;

/**
 * How an ImageLoadTask loads (ImageLoader's mode 1 waits for the load to finish).
 */
enum LoadMode {
	WAIT_FINISH
}
