package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

final class SubmitTask implements Task {

    private final int id;
    private final String data;
    private final Activity activity;

    SubmitTask(final GameHallServiceImpl o, final int i, final String d, final Activity activity) {
        this.id = i;
        this.data = d;
        this.activity = activity;
    }
    
    private SubmitSingleScoreRequest send() {
        final SubmitSingleScoreRequest request = new SubmitSingleScoreRequest(id + "", data);
        try {
            HallHttpConnector.getInstance().sendXmlRequest(this.activity, Apis.SERVER + "/cogame/v04/op.jsp", request);
        } catch (NetworkException re) {
            re.printStackTrace();
        }

        final SharedPreferences sp = this.activity.getSharedPreferences("rendabex", Context.MODE_PRIVATE);
        final boolean submit = sp.getBoolean("submit", true);
        if (request.isSuccess() && submit) {
            sp.edit().putBoolean("submit", false).commit();
            request.selected = true;
        }

        return request;
    }
    
    @Override
    public final Object call() {
        return send();
    }
    
    
    
}
