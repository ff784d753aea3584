package com.belvinia.labi.android.sync.backup;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * 备份配置对象
 * 
 *
 */
public class BackupItem extends ChangeBundle
{
	// 备份目标帐号
	private String destJid;
	// 备份ID
	private String bakId;

	/**
	 * Fields are appended as they are. A null field is written as the text "null".
	 */
	@Override
	public String toXml()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		sb.append("<destJid>").append(destJid).append("</destJid>");
		sb.append("<bakId>").append(bakId).append("</bakId>");
		sb.append("</item>");
		return sb.toString();

	}

	/**
	 * @param destJid
	 *            the destJid to set
	 */
	public void setDestJid(String destJid)
	{
		this.destJid = destJid;
	}

	/**
	 * @param bakId
	 *            the bakId to set
	 */
	public void setBakId(String bakId)
	{
		this.bakId = bakId;
	}

}
