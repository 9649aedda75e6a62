package com.rendabex.sdk;

import android.os.AsyncTask;

import com.norvavel.rendabex.MsgPushInfoService;
import com.norvavel.rendabex.apis.Apis;

/**
 * The push service's poll: logs in (once) and fetches the messages pushed since version 0.
 * Showing them as notifications is left to the push flow.
 */
public final class MsgPushInfoTask extends AsyncTask {
	private final MsgPushInfoService service;

	public MsgPushInfoTask(MsgPushInfoService service) {
		this.service = service;
	}

	protected final Object doInBackground(Object... params) {
		Apis.getInstance().init(service);
		Apis.getInstance().awaitLogin();
		MsgPushRequest request = new MsgPushRequest(Apis.getInstance().getUserService().getUid(), "0");
		try {
			HttpConnector2.getInstance().sendXmlRequest(service, Apis.SERVER + "/cogame/v04/op.jsp", request);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		return request;
	}
}
