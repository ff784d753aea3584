/*
 * Trust manager that delegates every certificate check to the first X509TrustManager produced by
 * the platform's default TrustManagerFactory algorithm for a given KeyStore. It adds no checks of
 * its own, so results match the platform's standard validation for that store.
 */
package com.belvinia.labi.android.utility;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DefaultTrustManager implements X509TrustManager {
	private X509TrustManager defaultTrustManager = null;

	public DefaultTrustManager(KeyStore store) throws KeyStoreException, NoSuchAlgorithmException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null store makes the factory fall back to the system default trust store, which is how
		// TlsSocketFactory calls it.
		factory.init(store);
		TrustManager[] tms = factory.getTrustManagers();
		if (tms.length != 0) {
			this.defaultTrustManager = ((X509TrustManager) tms[0]);
		} else {
			// An empty result is reported with the same exception type the factory lookup itself
			// can throw.
			throw new NoSuchAlgorithmException("no trust manager found");
		}
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		this.defaultTrustManager.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		this.defaultTrustManager.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return this.defaultTrustManager.getAcceptedIssuers();
	}
}
