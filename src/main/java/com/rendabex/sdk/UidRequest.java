/*
 * Registers the device with getuidv05 to obtain a user id. The constructor reads the device and
 * subscriber ids from TelephonyManager and a cleaned phone model. toString sends these with cpId,
 * gameId, qId, the version and the SDK version. onResponseParsed stores uid, rid, s, c and fee.
 */
package com.rendabex.sdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class UidRequest extends com.rendabex.sdk.XmlResponse {

	private String cpId;
	private String gameId;
	private String qId;
	private String version;
	private String deviceId;
	private String subscriberId;
	private String mobType;
	public String userId;
	public String randomId;
	public String sign;
	public String channel;
	public String fee;

	public UidRequest(Context context, String cpId, String gameId, String qId,
			String version) {
		// A null device or subscriber id is sent as an empty string.
		TelephonyManager tel = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.cpId = cpId;
		this.gameId = gameId;
		this.qId = qId;
		this.version = version;
		this.deviceId = (tel.getDeviceId() == null ? "" : tel
				.getDeviceId());
		this.subscriberId = (tel.getSubscriberId() == null ? "" : tel
				.getSubscriberId());
		// Straight and curly double quotes and single quotes are stripped from Build.MODEL, and
		// the result is wrapped in CDATA so the model text is not read as markup inside <Mobtype>;
		// e.g. a model X"1 becomes <![CDATA[X1]]>.
		String model = Build.MODEL.replaceAll("\"", "");

		model = model.replaceAll("”", "");
		model = model.replaceAll("“", "");
		model = model.replaceAll("'", "");
		this.mobType = ("<![CDATA[" + model + "]]>");
	}



	@Override
	protected final void onResponseParsed() {
		// Unlike the other requests, every field here is assigned whether or not its key is
		// present, with an empty string as the fallback.
		this.userId = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("uid"),
				"");
		this.randomId = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("rid"), "");
		this.sign = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("s"), "");
		this.channel = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("c"),
				"");
		this.fee = com.rendabex.sdk.NumberParser.parse(this.dataMap.get("fee"),
				"");
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml><a>getuidv05</a>");
		sb.append("<cmd>getuidv05</cmd>");
		sb.append("<cpid>");
		sb.append(this.cpId);
		sb.append("</cpid>");
		sb.append("<gid>");
		sb.append(this.gameId);
		sb.append("</gid>");
		sb.append("<qid>");
		sb.append(this.qId);
		sb.append("</qid>");
		sb.append("<v>");
		sb.append(this.version);
		sb.append("</v>");
		sb.append("<sdkvsn>");
		sb.append(com.norvavel.rendabex.apis.Apis.getSDKVersion());
		sb.append("</sdkvsn>");
		sb.append("<imei>");
		sb.append(this.deviceId);
		sb.append("</imei>");
		sb.append("<imsi>");
		sb.append(this.subscriberId);
		sb.append("</imsi>");
		sb.append("<Mobtype>");
		sb.append(this.mobType);
		sb.append("</Mobtype>");
		sb.append("</xml>");

		return sb.toString();
	}


}
