/*
 * Fetches the ad list from its URL through an AdFetcher built on the host view's context; execute
 * only wraps fetchList.
 */
package com.rendabex.sdk;

import java.util.List;

public class AdListRequest {
	
	final String url;
	final AdBannerView host;
	
	AdListRequest(AdBannerView host, String url) {
		this.host = host;
		this.url = url;
	}

	public Object execute() {
		return fetchList();
	}

	/**
	 * 向服务器发送请求并读取文档流
	 * 
	 * @return 广告集合
	 */
	@SuppressWarnings("rawtypes")
	public List fetchList() {
		List list = null;
		AdFetcher adFetcher = new AdFetcher(host.context);
		try {
			list = adFetcher.fetchAdList(url);
		} catch (AdException e) {
			e.printStackTrace();
		}
		
		return list;
	}
}
