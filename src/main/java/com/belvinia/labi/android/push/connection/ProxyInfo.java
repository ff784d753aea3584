/*
 * Holds a proxy host and port; enabled starts false and neither constructor sets it.
 */
package com.belvinia.labi.android.push.connection;

public class ProxyInfo {
    public String host = null;
    public int port = 0;
    public boolean enabled = false;

    public ProxyInfo() {
    }

    public ProxyInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
