/*
 * Sends HTTP POST requests and hands the response text to a ResponseParser. When the preferred APN
 * is a WAP type and Wi-Fi is not active, requests go through a carrier proxy. requestXml calls
 * post with an empty body, wraps the returned string as a stream and times the parsing.
 * getCurrentApnType sorts the preferred APN by its name and proxy settings. One shared instance is
 * used, and every call overwrites its two timing fields.
 */
package com.rendabex.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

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

public final class HttpConnector {

    static private String TAG = "HttpConnector";
    
    private HttpConnector() {
    }
    
    static private Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    private static HttpConnector INSTANCE = new HttpConnector(); 
    
    public static HttpConnector getInstance() {
        return INSTANCE;
    }
    
    /**
     * Compares apn or name, ignoring case, with each carrier type. WAP types also need both proxy
     * and port set, and NET types need both empty. For example, an APN named cmwap with a proxy
     * but no port matches no rule and returns Unknow.
     */
    private static ApnType getCurrentApnType(Context context) {
        Logger.log(TAG + "getCurrentUsedAPNType");
        ApnType result = ApnType.Unknow;
        try {

            ContentResolver resolver = context.getContentResolver();
            String[] projection = { "_id", "name",
                    "apn", "proxy", "port" };
            Cursor apnCursor = resolver.query(PREFERRED_APN_URI, projection, null, null, null);
            // With no rows, moveToFirst fails and isAfterLast returns true, so an empty table
            // gives Unknow.
            apnCursor.moveToFirst();
            if (apnCursor.isAfterLast()) {
                apnCursor.close();
                return ApnType.Unknow;
            }
            String apnId = apnCursor.getString(0);
            String name = apnCursor.getString(1);
            String apn = apnCursor.getString(2);
            String proxy = apnCursor.getString(3);
            String port = apnCursor.getString(4);
            
            Logger.log(TAG + apnId + " proxy:" + proxy + " prot:" + port + " apn:" + apn);
            apnCursor.close();
            // A null apn or name throws here, and the catch below turns that into Unknow.
            if (("CTWAP".equals(apn.toUpperCase()) || "CTWAP".equals(name
                    .toUpperCase()))) {
                if (!AdViewController.isNullOrEmpty(proxy)
                        && !AdViewController.isNullOrEmpty(port))
                    return ApnType.CTWAP;
            }

            if (("CTNET".equals(apn.toUpperCase()) || "CTNET".equals(name
                    .toUpperCase()))) {
                if (AdViewController.isNullOrEmpty(proxy)
                        && AdViewController.isNullOrEmpty(port))
                    return ApnType.CTNET;
            }

            if ("CMWAP".equals(apn.toUpperCase())
                    || "CMWAP".equals(name.toUpperCase())) {
                if (!AdViewController.isNullOrEmpty(proxy)
                        && !AdViewController.isNullOrEmpty(port))
                    return ApnType.CMWAP;
            }

            if ("CMNET".equals(apn.toUpperCase())
                    || "CMNET".equals(name.toUpperCase())) {
                if (AdViewController.isNullOrEmpty(proxy)
                        && AdViewController.isNullOrEmpty(port))
                    return ApnType.CMNET;
            }
            if ("3GWAP".equals(apn.toUpperCase())
                    || "3GWAP".equals(name.toUpperCase())) {
                if (!AdViewController.isNullOrEmpty(proxy)
                        && !AdViewController.isNullOrEmpty(port))
                    return ApnType.Wap3G;
            }

            if ("3GNET".equals(apn.toUpperCase())
                    || "3GNET".equals(name.toUpperCase())) {
                if (AdViewController.isNullOrEmpty(proxy)
                        && AdViewController.isNullOrEmpty(port))
                    return ApnType.Net3G;
            }

        } catch (Exception re) {
            Logger.log(TAG + "getCurrentUsedAPNTypeException");
            return ApnType.Unknow;
        }
        // Reached only when no rule matched; result is never changed from Unknow.
        return result;
    }

    /**
     * Holds the start time of a request and is then overwritten with the elapsed milliseconds.
     */
    private long lastPostTime;
    
    
    private String post(String uriAPI, String data,Context context) throws Exception {
        Logger.log("uriAPI---" + uriAPI);
        HttpPost httpRequest = null;

        DefaultHttpClient httpClient = null;
        try {
            StringEntity se = new StringEntity(data, "utf-8");

            // Start force wap
            boolean isWifiActive = false;
            ApnType type = getCurrentApnType(context);
            
            
            HttpHost proxy = null;
            // Only CTWAP and CMWAP get a proxy; Wap3G is detected but the request is sent
            // directly.
            if (ApnType.CTWAP.equals(type))
                proxy = new HttpHost("10.0.0.200", 80);
            else if (ApnType.CMWAP.equals(type))
                proxy = new HttpHost("10.0.0.172", 80);

            final BasicHttpParams httpParameters = new BasicHttpParams();
            // 请求超时
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            // 读取超时
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            
            httpClient = new DefaultHttpClient(httpParameters);
            
            ConnectivityManager connectivity = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // When no network is active or background data is off, isWifiActive stays false, so a
            // WAP proxy is still applied.
            if (null != info && connectivity.getBackgroundDataSetting()) {
                    int netType = info.getType();
                    int netSubType = info.getSubtype();
                    Logger.log(TAG +  "netType:" + netType + " netSubType:" + netSubType);
                    if (ConnectivityManager.TYPE_WIFI == netType) {
                        Logger.log(TAG + "TYPE_WIFI");
                        isWifiActive = info.isConnectedOrConnecting();
                    }
            } else {
                Logger.log(TAG + "!mConnectivity.getBackgroundDataSetting()" + connectivity.getBackgroundDataSetting());
                isWifiActive = false;
            }
            
            if (!isWifiActive && null != proxy)
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        proxy);
            
            URL url = new URL(uriAPI);
            // The multi-argument URI constructor quotes illegal characters such as spaces in the
            // path and query, and the fragment is dropped. A port of -1 means none was given.
            URI uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath(),url.getQuery() , null);
            httpRequest = new HttpPost(uri);
            httpRequest.setEntity(se);
            lastPostTime = System.currentTimeMillis();
            
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // The elapsed time covers only execute, which returns once the response headers
            // arrive, not the reading of the body.
            lastPostTime =  System.currentTimeMillis() - lastPostTime;
            if (lastPostTime > 2000) {
                Logger.log("checkTimehttp=" + lastPostTime );   
            } else {
                Logger.log("checkTimehttp=" + lastPostTime );
            }
            
            // A non-200 status returns an error string instead of throwing, so requestXml passes
            // that text to the parser.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(httpResponse.getEntity()).trim();
            } else
                return "Error Response: " + httpResponse.getStatusLine().toString();
        } finally {
            // Each post builds a new client, and shutting its connection manager down here
            // releases its connections.
            if (null != httpClient) {
                httpClient.getConnectionManager().shutdown();
             }
        }
        
        
    }
    private long lastXmlTime;
    /**
     * Every failure, parse errors included, becomes one AdException with a fixed network-error
     * message, and the original exception is not kept.
     */
    public final void requestXml(final Context context, final String uri, final ResponseParser parser)
            throws AdException {
        
        try {
            // The body is empty, so parameters can reach the server only in the URI's query.
            final String loadString = this.post(uri, "", context);
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(loadString.getBytes()));
            // Used the same way as lastPostTime: first the start time, then how long parser.load
            // took.
            lastXmlTime = System.currentTimeMillis();
            parser.load(input);
            lastXmlTime = System.currentTimeMillis() - lastXmlTime;
            if (lastXmlTime > 2000) {
                Logger.log("checkTimexml=" + lastXmlTime );   
            } else {
                Logger.log("checkTimexml=" + lastXmlTime );
            }
            
        } catch (Exception e) {
            throw new AdException("网络错误，请稍候重试...");
        }
    }

}
