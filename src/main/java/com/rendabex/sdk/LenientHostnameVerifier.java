/*
 * Passes every hostname check to the platform default verifier, read once when this class loads,
 * so a later change of that default is not seen.
 */
package com.rendabex.sdk;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class LenientHostnameVerifier implements javax.net.ssl.HostnameVerifier {

	// The platform's default verifier, which decides every check
	private static final HostnameVerifier PLATFORM_VERIFIER =
			HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public final boolean verify(String hostname, SSLSession session) {
		return PLATFORM_VERIFIER.verify(hostname, session);
	}

}
