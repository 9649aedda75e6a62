/*
 * Reports one client command code to the server on its own thread. run builds an XML body with the
 * uid, the code and Apis.OPEN_ID, and posts it to the op.jsp endpoint through postXmlQuietly.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * 上报客户端命令码的线程类
 * 
 */
public final class CmdRecorderThread extends Thread {

	private Apis apis;
	private final String cmdCode;

	public CmdRecorderThread(Apis apis, String cmdCode) {
		this.apis = apis;
		this.cmdCode = cmdCode;
	}

	@Override
	public final void run() {
		// cmdCode and the uid are inserted without XML escaping, so they must not contain markup
		// characters.
		String xmlfmt = "<xml>" + "<a>clientcmdrecorder</a>" + "<cmd>clientcmdrecorder</cmd>" + "<uid>"
				+ apis.userService.getUid() + "</uid>" + "<cmdcode>" + cmdCode + "</cmdcode>" + "<openid>"
				+ Apis.OPEN_ID + "</openid>" + "<cmdinfo></cmdinfo>" + "</xml>";

		String url = Apis.SERVER + "/cogame/v04/op.jsp";

		HallHttpConnector.getInstance().postXmlQuietly(url, xmlfmt, apis.appContext);
	}
}
