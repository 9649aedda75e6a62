/*
 * Posts XML request bodies over HTTP with a 10-second connect and read timeout, routing through a
 * carrier WAP proxy when the preferred APN names one and the device is not on Wi-Fi.
 * sendXmlRequest serializes an XmlResponse with toString, posts it, and feeds the reply text back
 * into that same object's parseResponse on the calling thread, turning any failure into a
 * NetworkException. postXmlQuietly posts and discards both the reply and any error. Each post
 * builds and shuts down its own DefaultHttpClient, so no connection is reused between calls.
 */
package com.rendabex.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Singleton. Its two timing fields are shared by all callers, so concurrent requests overwrite
 * each other's values; they only feed the logs.
 */
public final class HallHttpConnector {
	private static String TAG = "HttpConnector";

	/**
	 * Queried once per post; only the first row is examined.
	 */
	private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	private static HallHttpConnector INSTANCE = new HallHttpConnector();

	/**
	 * Set to the start time, then overwritten with the duration; above 2000 ms it is logged as a
	 * warning.
	 */
	private long httpElapsed;

	private long xmlElapsed;
	
	private HallHttpConnector() {
	}
	
	public static HallHttpConnector getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 获取当前网络类型
	 */
	private static ApnType2 getCurrentUsedAPNType(Context context) {
		Log.d(TAG, "getCurrentUsedAPNType");
		// The empty defaults last only until the cursor is read; a null column then makes
		// toUpperCase throw, which the catch turns into Unknow.
		String apnName = "";
		String apnSettingName = "";
		String proxy = "";
		String port = "";
		try {
			ContentResolver resolver = context.getContentResolver();
			String[] projection = new String[] { "_id", "name", "apn",
					"proxy", "port" };
			// A null cursor also ends in the catch, giving Unknow.
			Cursor apnCursor = resolver.query(PREFERRED_APN_URI, projection,
					null, null, null);
			// On an empty cursor moveToFirst leaves it after the last row, which the next check
			// catches.
			apnCursor.moveToFirst();

			if (apnCursor.isAfterLast()) {
				apnCursor.close();
				return ApnType2.Unknow;
			}

			String apnId = apnCursor.getString(0);
			apnName = apnCursor.getString(1);
			apnSettingName = apnCursor.getString(2);
			proxy = apnCursor.getString(3);
			port = apnCursor.getString(4);
			Log.d(TAG, apnId + " proxy:" + proxy + " prot:" + port + " apn:" + apnSettingName);
			// Closed here, before the name checks, which only use the copied strings.
			apnCursor.close();
			// A WAP type needs both proxy and port, a NET type neither; otherwise the next type is tried

			if (("CTWAP".equals(apnSettingName.toUpperCase())
					|| "CTWAP".equals(apnName.toUpperCase()))
					&& !TextUtils.isEmpty(proxy) && !TextUtils.isEmpty(port)) {
				return ApnType2.CTWAP;
			}
			if (("CTNET".equals(apnSettingName.toUpperCase())
					|| "CTNET".equals(apnName.toUpperCase()))
					&& TextUtils.isEmpty(proxy) && TextUtils.isEmpty(port)) {
				return ApnType2.CTNET;
			}
			if (("CMWAP".equals(apnSettingName.toUpperCase())
					|| "CMWAP".equals(apnName.toUpperCase()))
					&& !TextUtils.isEmpty(proxy) && !TextUtils.isEmpty(port)) {
				return ApnType2.CMWAP;
			}
			if (("CMNET".equals(apnSettingName.toUpperCase())
					|| "CMNET".equals(apnName.toUpperCase()))
					&& TextUtils.isEmpty(proxy) && TextUtils.isEmpty(port)) {
				return ApnType2.CMNET;
			}
			// The 3G WAP and NET checks follow the same proxy rules; an APN that fits no rule, for
			// example CMWAP without a port, falls through to Unknow.
			if (("3GWAP".equals(apnSettingName.toUpperCase())
					|| "3GWAP".equals(apnName.toUpperCase()))
					&& !TextUtils.isEmpty(proxy) && !TextUtils.isEmpty(port)) {
				return ApnType2._3GWAP;
			}
			if (("3GNET".equals(apnSettingName.toUpperCase())
					|| "3GNET".equals(apnName.toUpperCase()))
					&& TextUtils.isEmpty(proxy) && TextUtils.isEmpty(port)) {
				return ApnType2._3GNET;
			}
		} catch (Exception e) {
			Log.e(TAG,
					"getCurrentUsedAPNTypeException");
			return ApnType2.Unknow;
		}

		return ApnType2.Unknow;
	}
	
	/**
	 * 用HttpPost通讯
	 */
	private String postXml(String requestUrl, String requestBody, Context context) throws Exception {
		StringEntity se = null;
		DefaultHttpClient httpClient = null;

		try {
			se = new StringEntity(requestBody, "utf-8");

			BasicHttpParams basicHttpParams = new BasicHttpParams();
			// The same 10000 ms applies to connecting and to waiting for data.
			int timeout = 10000;
			HttpConnectionParams.setConnectionTimeout(basicHttpParams, timeout);
			HttpConnectionParams.setSoTimeout(basicHttpParams, timeout);
			httpClient = new DefaultHttpClient(basicHttpParams);

			
			HttpHost proxy = null;
			
			// Only CTWAP and CMWAP get a proxy; the 3G and NET types connect directly.
			ApnType2 apnType = getCurrentUsedAPNType(context);
			if (ApnType2.CTWAP.equals(apnType)) {
				proxy = new HttpHost("10.0.0.200", 80);
			} else if (ApnType2.CMWAP.equals(apnType)) {
				proxy = new HttpHost("10.0.0.172", 80);
			}
			
			// Stays false unless the active network is Wi-Fi and background data is allowed.
			boolean isByWifi = false;
			
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network, meaning no connection, also counts as not Wi-Fi.
			NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
			// With background data off, the connection counts as not Wi-Fi, so a WAP proxy can
			// still be applied.
			if (activeNetInfo != null
	                && manager.getBackgroundDataSetting()) {
	            int netType = activeNetInfo.getType();
	            int netSubType = activeNetInfo.getSubtype();
	            Log.d(TAG, "netType:" + netType + " netSubType:" + netSubType);
	            if (ConnectivityManager.TYPE_WIFI == netType) {
	                Log.d(TAG, "TYPE_WIFI");
	                // Wi-Fi that is still connecting already counts as Wi-Fi.
	                isByWifi = activeNetInfo.isConnectedOrConnecting();
	            } else {
	            	isByWifi = false;
	            }
	        } else {
	            Log.d(TAG, "!mConnectivity.getBackgroundDataSetting()" + manager.getBackgroundDataSetting());
	            isByWifi = false;
	        }
			
			// The carrier WAP proxy is only used when not connected over Wi-Fi
			if (!isByWifi) {
				if (proxy != null) {
					httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}
			
			URL url = new URL(requestUrl);
            // The URI is rebuilt from its parts so path and query get quoted; the port stays.
            HttpPost httpPost = new HttpPost(new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath(), url.getQuery(), null));
			httpPost.setEntity(se);

            httpElapsed = System.currentTimeMillis();
			// Blocks on the caller's thread; a timeout throws out of postXml.
			HttpResponse response = httpClient.execute(httpPost);
            httpElapsed = System.currentTimeMillis() - httpElapsed;
            
            if (httpElapsed > 2000) {
				Log.w("checkTime", "http=" + httpElapsed);
        	} else {
        		Log.d("checkTime", "http=" + httpElapsed);
        	}

			// Only 200 counts as success; any other status returns an "Error Response: " string
			// with the status line instead of throwing, so sendXmlRequest hands that text to the
			// parser.
			if (response.getStatusLine().getStatusCode() == 200) {
				// The body is trimmed, so no leading whitespace comes before the XML.
				return EntityUtils.toString(response.getEntity()).trim();
			}
			return "Error Response: "
					+ response.getStatusLine().toString();
		} finally {
			// Runs after the body has been read, on success or failure, releasing the client's
			// connections.
			if (null != httpClient) {                    
			    httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * 发出一个XML请求，并在此线程中处理完XML的解析
	 */
	public final void sendXmlRequest(Context context, String url, final XmlResponse response)
			throws NetworkException {
        try {
            String reply = postXml(url, response.toString(), context);
            // getBytes uses the platform default charset, and the stream holds the whole reply in
            // memory.
            DataInputStream replyStream = new DataInputStream(
                    new ByteArrayInputStream(reply.getBytes()));
            
            xmlElapsed = System.currentTimeMillis();
            // Parsing fills the same XmlResponse that supplied the request text, so the caller
            // reads results from the object it passed in.
            response.parseResponse(replyStream);
            xmlElapsed = System.currentTimeMillis() - xmlElapsed;
            
            if (xmlElapsed > 2000) {
				Log.w("checkTime", "xml=" + xmlElapsed);
        	} else {
        		Log.d("checkTime", "xml=" + xmlElapsed);
        	}
        } catch (Exception e) {
            // Any exception from posting or parsing is rethrown as a NetworkException with one
            // fixed message.
            throw new NetworkException("网络错误，请稍候重试...");
        }
    }
	
	/**
	 * 不论结果如何，也不理会Response
	 */
	
    public final void postXmlQuietly(String url, String requestBody, Context context) {
        try {
            // Returns normally even on a timeout or an error status, after waiting up to the
            // 10-second limits.
            postXml(url, requestBody, context);
        } catch (Exception e) {
        }
    }
}
