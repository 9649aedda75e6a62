/*
 * Dialog button handler that calls the imported activity class's static a with the stored context.
 * It then starts the owner's launchIntent, which is read at click time rather than at
 * construction.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.domob.android.ads.DomobActivity;

final class LaunchIntentClickListener implements DialogInterface.OnClickListener {
    private AdController owner;
    private Context context;

    LaunchIntentClickListener(AdController owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DomobActivity.a(this.context);
        Intent intent = this.owner.launchIntent;
        this.context.startActivity(intent);
    }
}
