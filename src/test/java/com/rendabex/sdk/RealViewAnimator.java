package com.rendabex.sdk;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets ViewAnimator (the ad flipper) run its own code: Robolectric's shadow divides by zero on showNext while empty. */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
