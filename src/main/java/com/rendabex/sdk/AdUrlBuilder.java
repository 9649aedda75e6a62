/*
 * Builds the ad-list request URL in toString from the screen size, the host app's package data, a
 * shortened OS release string and the uid. ResponseParser supplies the parsing, so one object both
 * names the request and receives its response. If the package lookup fails, the package fields and
 * the OS version stay empty strings.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.StringTokenizer;

/**
 *  得到URL
 */
public final class AdUrlBuilder extends ResponseParser {

	private String uid;
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            应用程序的上下文
	 * @param uid
	 *            用户标识
	 */
	public AdUrlBuilder(Context context, String uid) {
		this.context = context;
		this.uid = uid;
	}

	@Override
	public final String toString() {
		//显示器属性
		DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
		//显示的模拟设备宽度、高度
		int displayWidth = metrics.widthPixels;
		int displayHeight = metrics.heightPixels;
		
		String packageName = "";
		String versionCode = "";
		String channelId = ""; // 渠道编号，为uid的前两位
		String versionName = "";
		String osVersion = ""; // 操作系统 类比2.0,1.6
		
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			packageName = info.packageName;
			versionCode = info.versionCode + "";
			versionName = info.versionName;
			// This is set inside the try, so a failed package lookup also leaves osVersion empty.
			osVersion = Build.VERSION.RELEASE;
			
			StringTokenizer versionParts = new StringTokenizer(osVersion, ".");
			
			// Keeps at most two dot-separated parts: "4.0.3" has three tokens and becomes "4.0".
			if (versionParts.countTokens() > 2) {
				osVersion = osVersion.substring(0, osVersion.lastIndexOf("."));
			}
			// Then caps the text at three characters, so "10.1" becomes "10.".
			if (osVersion.length() > 3) {
				osVersion = osVersion.substring(0, 3);
			}
		} catch (PackageManager.NameNotFoundException e) {
		
		}
		
		
		// channelId takes the first two characters; a non-empty uid must be at least four
		// characters long, or the substring calls throw.
		if(uid != null && ! "".equals(uid)){
			channelId = uid.substring(0, 2);
			uid.substring(2, 4);
		}
		
		// Values are joined as-is, so a null uid appears in the query as the text "null".
		String pageUrl = Apis.SERVER + "/ebook/client_ui/widget/ad_pk.jsp";
		// 请求广告接口的URL
		return pageUrl
				+ "?u=PK-game&uid=" + uid + "&c=607" + "&qd=" + channelId + "&package_name=" + packageName
				+ "&version_name=" + versionName + "&version_code=" + versionCode + "&width=" + displayWidth
				+ "&height=" + displayHeight + "&v=" + osVersion;
	}
}
