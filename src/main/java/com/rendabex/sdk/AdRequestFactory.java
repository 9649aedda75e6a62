package com.rendabex.sdk;

/**
 * 产生广告请求的工厂.<br>
 */
final class AdRequestFactory implements AdRequestListener {
	/**
	 * 产生请求
	 * 
	 * @param url
	 * @param xml
	 * @return
	 */
	protected static AdRequest createRequest(String url, String xml) {
		return createRequestFor(url, null, null, null, null, xml);
	}

	/**
	 * 创建请求
	 * 
	 * @param url
	 * @param logPrefix
	 * @param encoding
	 * @param postData
	 * @param adRequestListener
	 * @return
	 */
	protected static AdRequest createListenedRequest(String url,
			String logPrefix, String encoding, String postData,
			AdRequestListener adRequestListener) {
		return createRequestFor(url, logPrefix, encoding, postData, adRequestListener, null);
	}

	/**
	 * 创建请求
	 * 
	 * @param url
	 * @param logPrefix
	 * @param encoding
	 * @param postData
	 * @param listener
	 * @param xml
	 * @return
	 */
	protected static AdRequest createRequestFor(String url, String logPrefix,
			String encoding, String postData, AdRequestListener listener, String xml) {
		return new AdHttpRequest(url, logPrefix, encoding,
				postData, listener, 30000, xml);
	}

	/**
	 * 创建请求，与 createRequestFor 相同
	 * 
	 * @param url
	 * @param logPrefix
	 * @param encoding
	 * @param postData
	 * @param listener
	 * @param xml
	 * @return
	 */
	protected static AdRequest buildRequest(String url, String logPrefix,
			String encoding, String postData, AdRequestListener listener, String xml) {
		return createRequestFor(url, logPrefix, encoding, postData, listener, xml);
	}

	@Override
	public final void onResult(AdRequest request) {
	}

}
