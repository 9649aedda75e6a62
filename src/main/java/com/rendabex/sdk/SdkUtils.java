/*
 * Static helpers that share no state: getMimeType maps a file's extension to a MIME string,
 * sendSms sends one text message through the default SmsManager, and fetchUrl reads a URL's whole
 * response body into memory.
 */
package com.rendabex.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SdkUtils {
    
    private static final String TAG = SdkUtils.class.getSimpleName();
    
	/**
	 * 获取文件Mime类型
	 * @param file
	 * @return string mime-type
	 */
	public static String getMimeType(File file) {
		String extension = file.getName();
		extension = extension.substring(extension.lastIndexOf(".") + 1, extension.length())
				.toLowerCase();

		String type = "*";

		if (extension.equals("m4a") || extension.equals("mp3")
				|| extension.equals("mid") || extension.equals("xmf")
				|| extension.equals("ogg") || extension.equals("wav")) {
			type = "audio";
		} else if (extension.equals("3gp") || extension.equals("mp4")) {
			type = "video";
		} else if (extension.equals("jpg") || extension.equals("gif")
				|| extension.equals("png") || extension.equals("jpeg")
				|| extension.equals("bmp")) {
			type = "image";
		} else if (extension.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}

		if (!extension.equals("apk")) {
			type += "/*";
		}
		return type;
	}

	/**
	 * 发送短信
	 */
	public static boolean sendSms(String smsNumber, String message, Context context) {
		SmsManager smsManager;
		smsManager = SmsManager.getDefault();
		Log.d("SendSms", smsNumber + " " + message);
		try {
			// The sent-status intent is an empty broadcast with request code 0 and no flags, and
			// no delivery intent is passed.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0,
					new Intent(), 0);
			smsManager.sendTextMessage(smsNumber, null, message, pi, null);
		} catch (Exception e) {
		    Log.d(TAG, e.toString());
			return false;
		}
		return true;
	}

	public static byte[] fetchUrl(String address) throws IOException {
		URL url = new URL(address);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		// Only the connect timeout is set, at 5 seconds; the body is then read in 1024-byte chunks
		// until read returns -1 at the end of the stream.
		conn.setConnectTimeout(5000);
		InputStream inStream = conn.getInputStream();
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] bytes = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return bytes;
	}
}
