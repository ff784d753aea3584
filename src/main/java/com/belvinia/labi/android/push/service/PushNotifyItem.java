/*
 * Builds the item element for a push notification. An envelope with destJid, an empty deviceId,
 * opFlag 1 and pushType wraps a data element. Its notify block carries a default contact name, a
 * fixed contact_sms, the contact email and the content. A link block follows only for pushType
 * "/labi/push/url" (browse) or "file" (name, url, size, download); any other type sends the notify
 * block alone.
 */
package com.belvinia.labi.android.push.service;

import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class PushNotifyItem extends ChangeBundle {

	/**
	 * 未使用
	 */
	private String reserved1 = null;

	/**
	 * 未使用
	 */
	private String reserved2 = null;

	/**
	 * 发送通知根节点
	 */
	private String node = null;

	/**
	 * 联系人Email
	 */
	private String contactEmail = null;

	/**
	 * url链接地址
	 */
	private String url = null;

	/**
	 * 未使用
	 */
	private String reserved3 = null;

	/**
	 * 文件名
	 */
	private String fileName = null;

	/**
	 * 未使用
	 */
	private String reserved4 = null;

	/**
	 * 推送的类型，file:表示推送的是文件,/labi/push/url:表示推送的是url链接地址
	 */
	private String pushType = null;

	/**
	 * 文件大小类型是整数类型
	 */
	private long fileSize;

	/**
	 * 推送内容
	 */
	private String content;

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		if (!TextUtils.isEmpty(contactEmail)) {
			sb.append("<destJid>").append(contactEmail).append("</destJid>");
		}

		sb.append("<deviceId>").append("</deviceId>");
		sb.append("<opFlag>").append("1").append("</opFlag>");
		if (!TextUtils.isEmpty(pushType)) {
			sb.append("<pushType>").append(pushType).append("</pushType>");
		}

		sb.append("<data xmlns=\"http://push.example/protocol/push#data\">");

		// node is concatenated as it is, so an unset node is written as the text null.
		sb.append("<item node=\"" + node + "\">");
		sb.append("<notify>");
		sb.append("<name>").append(
				PushOpener.getString(R.string.default_contact)).append("</name>");
		sb.append("<contact_sms>12114123123122</contact_sms>");
		// Unlike destJid above, contact_email is written even when the email is empty or null.
		sb.append("<contact_email>").append(contactEmail).append("</contact_email>");

		// Empty content falls back to the file name, then to "...". The fallback is stored back
		// into the field, so later calls reuse it even if fileName changes.
		if (TextUtils.isEmpty(content)) {
			if (!TextUtils.isEmpty(fileName)) {
				content = fileName;
			} else {
				content = "...";
			}
		}

		sb.append("<content>").append(content).append("</content>");

		sb.append("</notify>");
		// 根据pushType类型判断是URL链接还是文件
		if ("/labi/push/url".equals(pushType)) {
			sb.append("<link>");
			// A url push carries an empty urlTitle and no url element; url is written only for
			// file pushes.
			sb.append("<urlTitle>").append("</urlTitle>");
			sb.append("<operate>browse</operate>");
			sb.append("</link>");
		} else if ("file".equals(pushType)) {
			sb.append("<link>");
			sb.append("<fileName>").append(fileName).append("</fileName>");
			sb.append("<url>").append(url).append("</url>");
			// fileSize is a long and stays 0 when never set.
			sb.append("<fileSize>").append(fileSize).append("</fileSize>");
			sb.append("<operate>download</operate>");
			sb.append("</link>");
		}
		sb.append("</item>");

		sb.append("</data>");
		sb.append("</item>");
		return sb.toString();
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

}
