/*
 * Holds one upgrade description (versionId, name, type, version, build number, download url,
 * digest and describe text) filled by SyncVersionCtlIQProvider, with getters only for version,
 * buildno, url and describe. toXml writes all eight fields, in fixed order, inside one item
 * element.
 */
package com.belvinia.labi.android.push.service;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * 升级版本信息
 */
public class VersionItem extends ChangeBundle {

	/**
	 * 升级最新的versionId
	 */
	private String versionId;

	/**
	 * 升级名称
	 */
	private String name;

	/**
	 * 升级类型
	 */
	private String type;

	/**
	 * 最新版本号
	 */
	private String version;

	/**
	 * 最新构建号
	 */
	private String buildno;

	/**
	 * 服务器端最新版本地址
	 */
	private String url;

	/**
	 * 包摘要信息
	 */
	private String digest;

	/**
	 * 版本描述
	 */
	private String describe;

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		// No field is skipped when null, so an unset field is written as the text null, for
		// example <digest>null</digest>.
		sb.append("<versionId>")
				.append(versionId).append("</versionId>");
		sb.append("<name>").append(name).append(
				"</name>");
		sb.append("<type>").append(type).append(
				"</type>");
		sb.append("<version>").append(version).append(
				"</version>");
		sb.append("<buildno>").append(buildno).append(
				"</buildno>");
		sb.append("<url>").append(url).append("</url>");
		sb.append("<digest>").append(digest).append(
				"</digest>");
		sb.append("<describe>").append(describe).append(
				"</describe>");
		sb.append("</item>");

		return sb.toString();
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
	
	public String getVersion() {
		return version;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBuildno() {
		return buildno;
	}

	/**
	 * Stores the upgrade type text that toXml writes into the type element.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getDescribe() {
		return describe;
	}

	public void setBuildno(String buildno) {
		this.buildno = buildno;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
