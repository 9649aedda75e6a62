/*
 * Implements X509TrustManager by handing client and server chain checks to the platform's default
 * X509 trust manager, which is looked up again on every check.
 */
package com.rendabex.sdk;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements javax.net.ssl.X509TrustManager {

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		platformTrustManager().checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		platformTrustManager().checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	// Certificate checks are delegated to the platform's default trust store
	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory =
					TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			// The first X509TrustManager the factory offers is used, and any others are skipped.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Setup failures surface as CertificateException, so the check fails instead of
			// passing.
			throw new CertificateException(e);
		}
		// With no X509 manager found, every check throws and no chain is accepted.
		throw new CertificateException("No default X509TrustManager available");
	}

}
