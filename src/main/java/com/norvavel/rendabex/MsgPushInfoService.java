/*
 * Background service that loads game identifiers from the "tompkgame.properties" asset and then
 * starts a MsgPushInfoTask with the service itself. The public fields are the state shared with
 * that task and with ServiceHandler. onCreate fills the ids, handler, notification manager and
 * timer before the task starts, so they are set by the time the task can read them. Binding is not
 * offered.
 */
package com.norvavel.rendabex;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.rendabex.sdk.MsgPushInfoTask;
import com.rendabex.sdk.ServiceHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.Timer;

public class MsgPushInfoService extends Service {
    public String cpId;
    public String gameId;
    public String channelId;
    public String version;

    public NotificationManager notificationManager;
    public Timer timer;
    public List services;
    public String spareText1;
    public String spareText2;
    public Handler handler;



    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service only runs in started form.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new ServiceHandler(this);
        Properties props = new Properties();
        try {
            // If the asset is missing or unreadable, the error is only printed, props stays empty
            // and every getProperty below falls back to its default.
            InputStream in = getAssets().open("tompkgame.properties");
            props.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cpId = props.getProperty("tompkgamecpid", "00");
        gameId = props.getProperty("tompkgamegameid","1");
        channelId = props.getProperty("tompkgamechannelid","00");
        version = props.getProperty("tompkgameversion","3");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        timer = new Timer();
        // Started last, after the handler, ids, notification manager and timer have been assigned.
        new MsgPushInfoTask(this).execute(new String[0]);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
