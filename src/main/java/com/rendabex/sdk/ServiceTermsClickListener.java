/*
 * Click handler for the terms line in the first-upload dialog. It opens the server's terms page
 * with an ACTION_VIEW intent and leaves the choice of app to the system.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ServiceTermsClickListener implements View.OnClickListener {
	private final Activity activity;
	ServiceTermsClickListener(ScoreSubmitResultCallback callback, Activity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Uri uri = Uri.parse(Apis.SERVER + "/cogame/wap04/mianze.jsp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
