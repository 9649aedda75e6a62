/*
 * Builds a RelativeLayout that holds one ad view. The view comes from a provider code, which is
 * either passed to the public constructor or read from XML attributes in the app's own namespace.
 * Both public constructors lead into the private one, which records the context and provider code,
 * checks five permissions and picks an AdProvider for code "01" or "02". It then asks that
 * provider for an ad view for the uid and wraps the view in a TouchInterceptLayout. The provider
 * code and listener are static, so the most recent assignment applies to every instance, and
 * setListener must run after construction for a provider to refresh.
 */
package com.norvavel.ads;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.rendabex.sdk.AdProvider;
import com.rendabex.sdk.BaseCallback;
import com.rendabex.sdk.DomobAdProvider;
import com.rendabex.sdk.TomAdProvider;
import com.rendabex.sdk.TouchInterceptLayout;

/**
 * 统一的Ad页面
 */
public class AdCommonView extends RelativeLayout{
	
	// ad对象
	private AdProvider provider;
	
	// 上下文
	private Context context;
	// 回调监听
	public static BaseCallback listener;
	// sdk提供者
	public static String sdkProvider;
	
	public AdCommonView (Activity activity, String uid, String sdkProvider) {  
        this(activity, null, 0, uid, sdkProvider);  
    }
	/**
	 * Inflation path: uid and provider code start empty and are replaced by the XML attributes
	 * read in the private constructor.
	 */
	public AdCommonView (Context context,AttributeSet attrs) {
		this(context, attrs, 0 ,"","");  
    }
	private AdCommonView(Context context, AttributeSet attrs, int defStyle ,String uid,String sdkProvider) {
		// defStyle is not used; 0 is always passed to the superclass.
		super(context, attrs, 0);
		if (attrs != null) {
			String namespace = context.getApplicationContext().getPackageName();
			try {
				uid = attrs.getAttributeValue("http://schemas.android.com/apk/res/" + namespace, "uid");
				// Returning here leaves the view empty. No provider is set, the static code is not
				// updated and no permissions are checked, so a later setListener only stores the
				// callback.
				if (uid == null)
					return;// dont show non-uid ad
			} catch (Exception e) {
			}

			try {
				sdkProvider = attrs.getAttributeValue("http://schemas.android.com/apk/res/" + namespace, "sdk_provider");
				if (sdkProvider == null)
					return;// dont show ad without a provider
			} catch (Exception e) {
			}

		}
		// save context
		this.context = context;
		// Static, so this overwrites the provider code for every instance, including ones built
		// earlier.
		AdCommonView.sdkProvider = sdkProvider;
		// 检测权限
		boolean permissionsGranted = true;
		// Each missing permission is logged and appended to errMsg. permissionsGranted stays true only if
		// all five permissions are granted.
		StringBuilder errMsg = new StringBuilder();
		errMsg.append("DomobSDK 缺少权限：").append("\n");
		
		
		if(PackageManager.PERMISSION_GRANTED == context
				.checkCallingOrSelfPermission(permission.WRITE_EXTERNAL_STORAGE)){
		}else{
			Log.e("tom Common Ad", "you must have android.permission.WRITE_EXTERNAL_STORAGE permission !");
			errMsg.append("android.permission.WRITE_EXTERNAL_STORAGE").append(" \n");
			permissionsGranted = false;
		}

		if(PackageManager.PERMISSION_GRANTED == context
				.checkCallingOrSelfPermission(permission.ACCESS_COARSE_LOCATION)){
		}else{
			Log.e("tom Common Ad", "you must have android.permission.ACCESS_COARSE_LOCATION permission !");
			errMsg.append("android.permission.ACCESS_COARSE_LOCATION").append(" \n");
			permissionsGranted = false;
		}

		if(PackageManager.PERMISSION_GRANTED == context
				.checkCallingOrSelfPermission(permission.INTERNET)){
		}else{
			Log.e("tom Common Ad", "you must have android.permission.INTERNET permission !");
			errMsg.append("android.permission.INTERNET").append(" \n");
			permissionsGranted = false;
		}

		if(PackageManager.PERMISSION_GRANTED == context
				.checkCallingOrSelfPermission(permission.READ_PHONE_STATE)){
		}else{
			Log.e("tom Common Ad", "you must have android.permission.READ_PHONE_STATE permission !");
			errMsg.append("android.permission.READ_PHONE_STATE").append(" \n");
			permissionsGranted = false;
		}

		if(PackageManager.PERMISSION_GRANTED == context
				.checkCallingOrSelfPermission(permission.ACCESS_NETWORK_STATE)){
		}else{
			Log.e("tom Common Ad", "you must have android.permission.ACCESS_NETWORK_STATE permission !");
			errMsg.append("android.permission.ACCESS_NETWORK_STATE").append(" \n");
			permissionsGranted = false;
		}
		
		// The exception is thrown and caught in place only to print a stack trace; execution
		// carries on to provider selection below.
		if(!permissionsGranted){
			try {
				throw new Exception("未通过权限检查，不进行广告请求和展现！");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 选择广告实例
		if ("01".equals(sdkProvider)) {
			// Any code other than "01" or "02" leaves provider null.
			provider = new TomAdProvider(this.context);
		} else if ("02".equals(sdkProvider)) {
			provider = new DomobAdProvider(this.context);
		} 
		// A null or empty uid, or a provider code other than "01" and "02", adds no ad view.
		if (uid != null && !"".equals(uid) && provider != null){
			RelativeLayout adWidget = provider.createAdView(uid);
			if (adWidget != null) {
				// The ad view is wrapped before being added, so the wrapper is this layout's only
				// child.
				TouchInterceptLayout wrapper = new TouchInterceptLayout(this.context);
				wrapper.addView(adWidget);
				addView(wrapper);
			}
		}
	}

	/**
	 * The callback is stored in a static field shared by every instance, and then the provider, if
	 * any, is asked to refresh.
	 */
	public final  void setListener(BaseCallback listener){
		AdCommonView.listener = listener;
		if (provider != null)
			provider.refreshAd();
	}
	
	
}
