/*
 * Apache HttpClient socket factory that opens TLS sockets from one SSLContext built on first use,
 * trusting certificates through DefaultTrustManager over the system default trust store.
 * connectSocket connects a new or given socket, applies the timeouts from the HTTP params, then
 * checks the host name against the server certificate.
 */
package com.belvinia.labi.android.utility;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {
	private String proxyHost;
	private int proxyPort;

	/** The factory using the default JSSE secure socket implementation. */
	private SSLContext sslContext = null;

	/**
	 * Any failure, including no trust manager, is rethrown as an IOException carrying only the
	 * message.
	 */
	private SSLContext createSslContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			TrustManager trustManager = new DefaultTrustManager(null);
			TrustManager[] trustManagers = { trustManager };
			context.init(null, trustManagers, null);
			return context;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Built once per factory on the first socket request and reused afterwards.
	 */
	private SSLContext getSslContext() throws IOException {
		if (sslContext == null) {
			sslContext = createSslContext();
		}
		return sslContext;
	}

	public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		SSLSocket sock = (SSLSocket) ((socket != null) ? socket : createSocket());

		try {
			if ((localAddress != null) || (localPort > 0)) {
				// we need to bind explicitly
				if (localPort < 0) {
					localPort = 0; // indicates "any"
				}
				InetSocketAddress localSocketAddress = new InetSocketAddress(localAddress, localPort);
				sock.bind(localSocketAddress);
			}

			// The connect is bounded by the connection timeout and later reads by the socket
			// timeout; 0 in either means no limit.
			sock.connect(remoteAddress, connTimeout);
			sock.setSoTimeout(soTimeout);
			// Throws SSLException when the certificate does not match the host, which the catch
			// below handles like any IOException.
			SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sock);
		} catch (IOException e) {
			// A socket passed in by the caller stays open for the caller to close; only one made
			// here is closed.
			if (socket == null) {
				try {
					sock.close();
				} catch (IOException ignored) {
				}
			}
			throw e;
		}
		return sock;
	}

	public Socket createSocket() throws IOException {
		return this.getSslContext().getSocketFactory().createSocket();
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Both proxy fields must be set for the layered socket to target the proxy instead of the
		// requested host.
		if ((this.proxyHost != null) && (this.proxyPort != 0)) {
			return this.getSslContext().getSocketFactory().createSocket(socket, this.proxyHost, this.proxyPort, autoClose);
		} else {
			return this.getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
		}
	}

	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		// Every socket from this factory is TLS, so it reports secure whatever the argument.
		return true;
	}

	public boolean equals(Object obj) {
		// All instances compare equal and share one hash code, keeping equals and hashCode
		// consistent.
		return ((obj != null) && (obj instanceof TlsSocketFactory));
	}

	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}
}
