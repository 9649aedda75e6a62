/*
 * Singleton page that shows the payment screen inside a ViewFlipper. getInstance rebinds the
 * shared instance to the current game and flipper. showPayment then builds a full-size column with
 * a header, appends it to the flipper and flips to it, so getInstance must run first.
 */
package com.rendabex.sdk;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

public class PaymentPage extends BasePage {

    private static PaymentPage instance = new PaymentPage();

    private PaymentPage() {
        // Do nothing
	}

    public static synchronized PaymentPage getInstance(RendaBex game, ViewFlipper flipper) {
		// Each call overwrites these fields for every holder of the single instance.
		instance.game = game;
		instance.flipper = flipper;
        return instance;
	}

    @Override
	public final int getPageIndex() {
		return 0;
	}

    @Override
	public final BasePage createPage() {
		return instance;
	}

	public final void showPayment() {
		refresh();
		View pageHead = buildHeader("payment");
		LinearLayout contentRoot = buildColumn(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
        contentRoot.addView(pageHead);
        flipper.addView(contentRoot);
		flipper.showNext();
	}

}
