/*
 * Submits one score with a coupon id to the game server and returns the request so the caller can
 * check it. The first successful submission sets a stored submit flag to false and marks the
 * request selected. Later successes leave selected unchanged.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

final class SubmitTask implements Task {

    private final int score;
    private final String couponId;
    private final Activity activity;

    SubmitTask(final GameHallServiceImpl hall, final int score, final String couponId, final Activity activity) {
        this.score = score;
        this.couponId = couponId;
        this.activity = activity;
    }
    
    private SubmitSingleScoreRequest send() {
        final SubmitSingleScoreRequest request = new SubmitSingleScoreRequest(score + "", couponId);
        try {
            // A NetworkException is only printed, so the request is still returned and isSuccess
            // decides what happens next.
            HallHttpConnector.getInstance().sendXmlRequest(this.activity, Apis.SERVER + "/cogame/v04/op.jsp", request);
        } catch (NetworkException requestError) {
            requestError.printStackTrace();
        }

        final SharedPreferences prefs = this.activity.getSharedPreferences("rendabex", Context.MODE_PRIVATE);
        final boolean submit = prefs.getBoolean("submit", true);
        if (request.isSuccess() && submit) {
            // commit writes the flag to storage before the request is returned.
            prefs.edit().putBoolean("submit", false).commit();
            request.selected = true;
        }

        return request;
    }
    
    @Override
    public final Object call() {
        return send();
    }
    
    
    
}
