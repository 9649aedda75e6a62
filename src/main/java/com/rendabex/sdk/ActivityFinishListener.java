package com.rendabex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Finishes the given activity when the dialog button is clicked.
 */
final class ActivityFinishListener implements DialogInterface.OnClickListener {
    private Context context = null;

    /**
     * The context must be an Activity, because onClick casts it and throws ClassCastException
     * otherwise.
     */
    ActivityFinishListener(Context activity) {
        this.context = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((Activity) this.context).finish();
    }
}
