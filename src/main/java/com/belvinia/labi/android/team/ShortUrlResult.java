package com.belvinia.labi.android.team;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * The reply to a short-URL request: tinySurl (labi.surl.add) or tinyKey (tiny.labiTeam.add).
 */
public class ShortUrlResult extends ChangeBundle {

	private String tinySurl;
	private String tinyKey;

	public String getTinySurl() {
		return tinySurl;
	}

	public void setTinySurl(String tinySurl) {
		this.tinySurl = tinySurl;
	}

	public String getTinyKey() {
		return tinyKey;
	}

	public void setTinyKey(String tinyKey) {
		this.tinyKey = tinyKey;
	}
}
