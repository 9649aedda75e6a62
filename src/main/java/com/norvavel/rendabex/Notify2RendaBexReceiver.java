/*
 * Broadcast receiver that handles intents with a non-empty "packagename" extra. It tries to open
 * that package's launcher activity, then starts a Notify2RendaBexThread with the receiver, the
 * intent and the context.
 */
package com.norvavel.rendabex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.rendabex.sdk.Notify2RendaBexThread;

public class Notify2RendaBexReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String packagename = intent.getStringExtra("packagename");
        if (packagename != null && packagename.length() > 0) {
            // Any exception from the lookup or launch is swallowed, so the thread below still
            // starts.
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent appStartIntent = packageManager.getLaunchIntentForPackage(packagename);
                appStartIntent = new Intent(appStartIntent);
                appStartIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(appStartIntent);
            } catch (Exception e) {
            }
            Notify2RendaBexThread thread = new Notify2RendaBexThread(this, intent, context);
            thread.start();
        }
    }
}
