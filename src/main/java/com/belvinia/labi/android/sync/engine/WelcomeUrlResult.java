/*
 * Holds the url, label and version that WelcomeUrlProvider parses. toXml writes only the url, and
 * a null url is appended as the text "null".
 */
package com.belvinia.labi.android.sync.engine;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class WelcomeUrlResult extends ChangeBundle {

	private String url;
	private String label;
	private String version;
	
	@Override
	public String toXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<item>");
		builder.append("<url>").append(url).append("</url>");
		builder.append("</item>");
		return builder.toString();
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

}
