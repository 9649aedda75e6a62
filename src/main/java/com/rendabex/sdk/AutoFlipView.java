/*
 * Runs the flip animation only while the window has focus or is visible and this view is itself
 * VISIBLE, and stops it otherwise. Each window callback decides start or stop before passing the
 * event to the superclass.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that starts and stops flipping on window focus and visibility changes.
 */
final class AutoFlipView extends ViewFlipper {
    public AutoFlipView(Context c) {
        super(c);
    }

    @Override
    protected final void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException ex) {
            // Detaching can fail on some platforms; make sure flipping stops anyway.
            stopFlipping();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {

        // Both conditions are required, so a focused window with this view hidden or gone still
        // stops flipping.
        if (hasWindowFocus && super.getVisibility() == View.VISIBLE) {
            AdLog.log(this, "onWindowFocusChanged, start flipping.");
            startFlipping();
        } else {
            AdLog.log(this, "onWindowFocusChanged, stop flipping.");
            stopFlipping();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {

        // The window's visibility alone is not enough; this view's own visibility must also be
        // VISIBLE.
        if (visibility == View.VISIBLE && super.getVisibility() == View.VISIBLE) {
            AdLog.log(this, "onWindowFocusChanged, start flipping.");
            startFlipping();
        } else {
            AdLog.log(this, "onWindowFocusChanged, stop flipping.");
            stopFlipping();
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
