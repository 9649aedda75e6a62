/*
 * The constructor passes only the context to ViewFlipper; flipping and animation are ViewFlipper's
 * own behaviour.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

/**
 * The hall's page flipper (the pages' lists and scroll views pass their touches to the hall's
 * swipe detector).
 */
public final class PageFlipper extends ViewFlipper {

	public PageFlipper(Context context, RendaBex game) {
		super(context);
	}
}
