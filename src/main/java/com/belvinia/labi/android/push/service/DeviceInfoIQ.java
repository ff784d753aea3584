/*
 * Serialises device and client details into one <item> element for a ChangeBundle payload. Callers
 * fill the fields through the setters, then toXml writes a child element for each non-empty field
 * in a fixed order. Unset fields are simply left out.
 */
package com.belvinia.labi.android.push.service;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class DeviceInfoIQ extends ChangeBundle
{

    /**
     * All fields start null and have setters only; none is read back except by toXml.
     */
    private String imei;
    private String imsi;

    private String brand;
    private String model;
    private String platform;

    private String version;
    private String buildNo;
    private String channelNo;

    private String timezone;
    private String language;

    private String osInfo;

    private String platformCode;

    public DeviceInfoIQ()
    {
        imei = null;
        imsi = null;
        brand = null;
        model = null;
        platform = null;
        version = null;
        timezone = null;
        language = null;
        buildNo = null;
        channelNo = null;
        osInfo = null;
        platformCode = null;
    }

    @Override
    public String toXml()
    {
        StringBuilder buf;
        buf = new StringBuilder();
        // Element order is imei, imsi, brand, model, platform, platformCode, version, buildno,
        // channelno, timezone, language, osInfo. If nothing is set, the result is <item></item>.
        buf.append("<item>");
        // TextUtils.isEmpty treats null and "" alike, so an empty value produces no element. For
        // example, with only imei "123" set the output is <item><imei>123</imei></item>.
        if (!TextUtils.isEmpty(imei))
        {
            buf.append("<imei>").append(imei).append("</imei>");
        }

        if (!TextUtils.isEmpty(imsi))
        {
            buf.append("<imsi>").append(imsi).append("</imsi>");
        }

        if (!TextUtils.isEmpty(brand))
        {
            // brand and the later text fields go through FormatUtils.escapeHtml, while imei, imsi
            // and timezone are appended as given.
            buf.append("<brand>").append(FormatUtils.escapeHtml(brand))
                    .append("</brand>");
        }

        if (!TextUtils.isEmpty(model))
        {
            buf.append("<model>").append(FormatUtils.escapeHtml(model))
                    .append("</model>");
        }
        if (!TextUtils.isEmpty(platform))
        {
            buf.append("<platform>").append(FormatUtils.escapeHtml(platform))
                    .append("</platform>");
        }

        if (!TextUtils.isEmpty(platformCode))
        {
            buf.append("<platformCode>").append(
                    FormatUtils.escapeHtml(platformCode)).append(
                    "</platformCode>");
        }

        if (!TextUtils.isEmpty(version))
        {
            buf.append("<version>").append(FormatUtils.escapeHtml(version))
                    .append("</version>");
        }

        if (!TextUtils.isEmpty(buildNo))
        {
            // The tag names do not all match the field names: buildNo is written as <buildno> and
            // channelNo as <channelno>.
            buf.append("<buildno>").append(FormatUtils.escapeHtml(buildNo))
                    .append("</buildno>");
        }

        if (!TextUtils.isEmpty(channelNo))
        {
            buf.append("<channelno>").append(FormatUtils.escapeHtml(channelNo))
                    .append("</channelno>");
        }

        if (!TextUtils.isEmpty(timezone))
        {
            buf.append("<timezone>").append(timezone).append("</timezone>");
        }

        if (!TextUtils.isEmpty(language))
        {
            buf.append("<language>").append(FormatUtils.escapeHtml(language))
                    .append("</language>");
        }
        if (!TextUtils.isEmpty(osInfo))
        {
            buf.append("<osInfo>").append(FormatUtils.escapeHtml(osInfo))
                    .append("</osInfo>");
        }
        buf.append("</item>");
        return buf.toString();
    }

    public void setPlatformCode(String pfCode)
    {
        this.platformCode = pfCode;

    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public void setImsi(String imsi)
    {
        this.imsi = imsi;
    }

    public void setBrand(String brand)
    {
        this.brand = brand;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public void setPlatform(String platform)
    {
        this.platform = platform;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setBuildNo(String buildNo)
    {
        this.buildNo = buildNo;
    }

    public void setChannelNo(String channelNo)
    {
        this.channelNo = channelNo;
    }

    public void setOsInfo(String osInfo)
    {
        this.osInfo = osInfo;
    }
}
