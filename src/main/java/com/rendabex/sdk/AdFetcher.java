/*
 * Both methods pass a ResponseParser to HttpConnector.requestXml and then read the field that
 * parser fills: fetchApkUrl returns xml.apkUrl and fetchAdList returns adList. An AdException from
 * the request is printed and not rethrown, so the caller gets whatever the parser holds at that
 * point.
 */
package com.rendabex.sdk;

import android.content.Context;

import java.util.List;

/**
 * 
 * 负责得到url并请求广告相关数据 如果要得到广告集合列表，须在后台线程中调用
 * 
 */
public class AdFetcher {

	public Context context;

	public AdFetcher(Context context) {
		this.context = context;
	}

	/**
	 * 请求给定地址并取出下载链接
	 * 
	 * @param url
	 *            请求地址
	 * @return 下载链接
	 */
	public String fetchApkUrl(String url) {
		// NullParser's toString is empty, so this parser only receives the response, while the
		// address comes from the url argument.
		ResponseParser parser = new NullParser(context);

		try {
			// 请求聚合广告接口并解析
			HttpConnector.getInstance().requestXml(context, url, parser);
		} catch (AdException e) {
			e.printStackTrace();
		}
		// The link is the text of the last apkurl or url tag that parseXml met.
		return parser.xml.apkUrl;
	}

	/**
	 * 获取广告
	 * 
	 * @param uid
	 *            用户标识
	 * @return 返回广告集合
	 */
	public List fetchAdList(String uid) throws AdException {
		// AdUrlBuilder is both the request address, through its toString, and the parser that
		// receives the response.
		ResponseParser parser = new AdUrlBuilder(context, uid);

		Logger.log(parser.toString());

		try {
			// 请求聚合广告接口并解析
			HttpConnector.getInstance().requestXml(context, parser.toString(), parser);
		} catch (AdException e) {
			e.printStackTrace();
		}
		// If the request threw before load ran, this is still the parser's initial null.
		return parser.adList;
	}

}
