package com.belvinia.labi.android.push.localmedia;

/**
 * Where a desktop client (labiAir) takes uploads: its host and port, and the session it gave in
 * its command.
 */
public class WebServer {

	private String host;
	private String port;
	private String session;

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getSession() {
		return session;
	}

	/**
	 * "http://host:port/" followed by the path.
	 */
	public String getUrl(String path) {
		return "http://" + host + ":" + port + "/" + path;
	}
}
