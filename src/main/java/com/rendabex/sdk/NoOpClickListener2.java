package com.rendabex.sdk;

import android.view.View;

final class NoOpClickListener2 implements View.OnClickListener {

	NoOpClickListener2(final GameListPage gameListPage) {
	}

	/**
	 * Click handler with no effect.
	 */
	@Override
	public final void onClick(final View view) {
	}
}
