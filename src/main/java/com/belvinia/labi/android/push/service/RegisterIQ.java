/*
 * Builds a complete <iq> registration stanza in the jabber:iq:register namespace. Attributes come
 * from the ChangeBundle header fields and optional children from the account and client fields.
 * Only non-empty fields are written, and only platform is passed through escapeHtml; the other
 * values are appended as given.
 */
package com.belvinia.labi.android.push.service;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.CipherUtil;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IqType;

public class RegisterIQ extends ChangeBundle
{

    private String username;
    /**
     * password holds the hash from encryptPassword, not the plain text; there is no setter that
     * stores a plain password.
     */
    private String password;

    /**
     * randKey is the key used for that hash and is written next to it, so both must come from the
     * same encryptPassword call.
     */
    private String randKey;
    private String regEmail;
    private String platform;

    private String version;
    private String buildNo;
    private String channelNo;
    private String platformCode;

    public RegisterIQ()
    {
        setType(IqType.SET);
    }

    @Override
    public String toXML()
    {
        StringBuilder buf;
        buf = new StringBuilder();

        // The start tag's attributes follow the same order and rules as in HeartbeatIQ: id, to,
        // from, timestamp when non-zero, then type.
        buf.append("<iq ");

        if (getPacketID() != null)
        {

            buf.append("id=\"" + getPacketID() + "\" ");

        }
        if (getTo() != null)
        {
            buf.append("to=\"").append(FormatUtils.escapeHtml(getTo()))
                    .append("\" ");
        }
        if (getFrom() != null)
        {
            buf.append("from=\"").append(FormatUtils.escapeHtml(getFrom()))
                    .append("\" ");
        }
        if (getTimestamp() != 0)
        {
            buf.append("timestamp=\"").append(getTimestamp()).append("\" ");
        }
        if (getType() != null)
        {
            buf.append("type=\"").append(getType()).append("\">");
        }
        buf.append("<query xmlns=\"jabber:iq:register\">");

        // A null or empty value leaves its element out, so a RegisterIQ with no fields set has an
        // empty <query>.
        if (!TextUtils.isEmpty(username))
        {
            buf.append("<username>").append(username).append("</username>");
        }
        if (!TextUtils.isEmpty(password))
        {
            buf.append("<password>").append(password).append("</password>");
        }
        if (!TextUtils.isEmpty(randKey))
        {
            buf.append("<randKey>").append(randKey).append("</randKey>");
        }
        if (!TextUtils.isEmpty(regEmail))
        {
            buf.append("<regEmail>").append(regEmail).append("</regEmail>");
        }
        if (!TextUtils.isEmpty(platform))
        {
            buf.append("<platform>").append(FormatUtils.escapeHtml(platform))
                    .append("</platform>");
        }
        if (!TextUtils.isEmpty(version))
        {
            buf.append("<version>").append(version).append("</version>");
        }
        if (!TextUtils.isEmpty(buildNo))
        {
            buf.append("<buildno>").append(buildNo).append("</buildno>");
        }

        if (!TextUtils.isEmpty(channelNo))
        {
            buf.append("<channelno>").append(channelNo).append("</channelno>");
        }
        if (!TextUtils.isEmpty(platformCode))
        {
            buf.append("<platformCode>").append(platformCode)
                    .append("</platformCode>");
        }
        buf.append("</query>");
        buf.append("</iq>");
        return buf.toString();
    }

    public void setPlatformCode(String pfCode)
    {
        this.platformCode = pfCode;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * Hashes the password with a fresh 32-character random key and keeps both.
     *
     * @param password the plain password
     */
    public void encryptPassword(String password)
    {
        // Each call makes a new key, so calling it twice replaces both password and randKey with a
        // new matching pair.
        String randKey = FormatUtils.randomAlphanumeric(32);
        this.password = CipherUtil.chainedXorHash(password, randKey, "YOUR_PASSWORD_SALT");
        this.randKey = randKey;
    }

    public void setRegEmail(String regEmail)
    {
        this.regEmail = regEmail;
    }

    public void setPlatform(String platform)
    {
        this.platform = platform;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public void setBuildNo(String buildNo)
    {
        this.buildNo = buildNo;
    }

    public void setChannelNo(String channelNo)
    {
        this.channelNo = channelNo;
    }
}
