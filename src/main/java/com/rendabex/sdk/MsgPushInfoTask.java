/*
 * Each instance runs once. doInBackground blocks off the main thread on init and login and sends a
 * MsgPushRequest, whose reply fields onPostExecute then reads on the main thread to post
 * notifications and schedule the next instance. The service's timer fires on its own thread, so
 * the next execute is posted through the service's handler. The last seen id passes to later runs
 * only through the preferences.
 */
package com.rendabex.sdk;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.norvavel.rendabex.MsgPushInfoService;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.zenmevex.tom.pkczx.R;

import java.util.Iterator;
import java.util.TimerTask;

/**
 * The push service's poll: logs in (once), fetches the messages newer than the last one seen
 * (prefs rendabex/msgvsn), posts each as a notification that opens the hall (isFromNotify, with the
 * message's id as msgid, which MsgPushAlterThread reports), keeps
 * the newest id as seen and polls again after the reply's viewtime.
 */
public final class MsgPushInfoTask extends AsyncTask {
	private final MsgPushInfoService service;

	public MsgPushInfoTask(MsgPushInfoService service) {
		this.service = service;
	}

	private SharedPreferences prefs() {
		return service.getSharedPreferences("rendabex", Context.MODE_PRIVATE);
	}

	protected final Object doInBackground(Object... params) {
		Apis.getInstance().init(service);
		Apis.getInstance().awaitLogin();
		// The user id goes with the last seen id, which is 0 when none is stored.
		MsgPushRequest request = new MsgPushRequest(Apis.getInstance().getUserService().getUid(),
				String.valueOf(prefs().getInt("msgvsn", 0)));
		try {
			HallHttpConnector.getInstance().sendXmlRequest(service, Apis.SERVER + "/cogame/v04/op.jsp", request);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		return request;
	}

	protected final void onPostExecute(Object result) {
		MsgPushRequest request = (MsgPushRequest) result;
		int seen = prefs().getInt("msgvsn", 0);
		int newest = seen;
		// A null list is treated as empty, at both levels.
		for (Iterator types = request.msgTypes == null ? null : request.msgTypes.iterator(); types != null && types.hasNext();) {
			RankList type = (RankList) types.next();
			for (Iterator rows = type.messages == null ? null : type.messages.iterator(); rows != null && rows.hasNext();) {
				TeamInfo msg = (TeamInfo) rows.next();
				// Only ids above the stored one notify: with 5 stored, messages 4, 5 and 7 post
				// one notification, for 7, and 7 is then stored.
				if (msg.messageId > seen) {
					Intent intent = new Intent(service, RendaBex.class);
					intent.putExtra("isFromNotify", true);
					intent.putExtra("msgid", String.valueOf(msg.messageId));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Notification notification = new Notification();
					notification.icon = R.drawable.rendabex_notify_icon;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(service, msg.typeName, msg.text,
							PendingIntent.getActivity(service, msg.messageId, intent, 0));
					service.notificationManager.notify(msg.messageId, notification);
					// Keeping the maximum makes the order of messages in the reply irrelevant.
					newest = Math.max(newest, msg.messageId);
				}
			}
		}
		// Written even when nothing was new, which keeps the stored value.
		prefs().edit().putInt("msgvsn", newest).commit();
		service.timer.schedule(new TimerTask() {
			public void run() {
				service.handler.post(new Runnable() {
					public void run() {
						new MsgPushInfoTask(service).execute();
					}
				});
			}
		}, NumberParser.parseInt(request.viewTime, 60000));
	}
}
