/*
 * Carries a parsed membership-info response; the constructor creates the DownloadTask up front so
 * MembershipInfoProvider can call getInfo() setters without null checks, and toXml yields null.
 */
package com.belvinia.labi.android.push.download;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class MembershipInfoResult extends ChangeBundle {

	private DownloadTask info;
	
	public MembershipInfoResult() {
		setInfo(new DownloadTask());
	}

	@Override
	public String toXml() {
		return null;
	}

	public void setInfo(DownloadTask info) {
		this.info = info;
	}

	public DownloadTask getInfo() {
		return info;
	}
}
