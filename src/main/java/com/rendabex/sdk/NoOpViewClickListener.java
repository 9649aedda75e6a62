/*
 * Attaching it gives a view a click handler that does nothing, so taps on it have no effect.
 */
package com.rendabex.sdk;

import android.view.View;

final class NoOpViewClickListener implements View.OnClickListener {

	NoOpViewClickListener(final GameListPage gameListPage) {
	}

	/**
	 * Click handler with no effect.
	 */
	@Override
	public final void onClick(final View view) {
	}
}
