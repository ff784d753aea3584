package com.belvinia.labi.android.push.localmedia;

/**
 * A registered desktop client: its jid (the name, also the key of what was sent to it), its ip
 * (the path) and its upload server. A clone shares the server object.
 */
public class UploadJob implements Cloneable {

	private String name;
	private String path;
	private WebServer server;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setServer(WebServer server) {
		this.server = server;
	}

	public WebServer getServer() {
		return server;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
