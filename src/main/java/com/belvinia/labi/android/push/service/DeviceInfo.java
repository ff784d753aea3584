/*
 * Gathers one device's identity, platform, build, locale and per-category status strings through
 * plain setters, then serializes them as a single <item> element. toXml is the only reader of the
 * fields. Each non-empty value becomes one child element, in a fixed order that does not depend on
 * the order the setters were called. Null and empty strings are treated alike and produce no
 * element, so callers set only what they want sent.
 */
package com.belvinia.labi.android.push.service;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * Extends ChangeBundle and overrides its toXml, so the resulting fragment can be handed to code
 * that works with any ChangeBundle.
 */
public class DeviceInfo extends ChangeBundle {

    private String imei;
    private String imsi;
    private String platform;
    private String version;

    private String timezone;

    
    /**
     * The seven status fields are opaque strings copied verbatim into elements named after the
     * field, e.g. a cntStatus of 1 yields <cntStatus>1</cntStatus>.
     */
    private String cntStatus = null;
    private String smsStatus = null;
    private String mmsStatus = null;
    private String crcStatus = null;
    private String calStatus = null;
    private String photoStatus = null;
    private String pushStatus = null;
    
    private String buildNo;
    private String channelNo;
    private String language;
    private String osInfo;
    private String brand;
    private String model;
    
    private String destJid = null;
    private String platformCode;//平台类型
    
    /**
     * Every field starts out null, including those not assigned here (mmsStatus, brand, model,
     * platformCode, destJid), so a freshly built instance serializes to just <item></item>.
     */
    public DeviceInfo() {
        this.imei = null;
        this.imsi = null;
        this.platform = null;
        this.version = null;
        
        this.timezone = null;
        
        this.cntStatus = null;
        this.smsStatus = null;
        this.crcStatus = null;
        this.calStatus = null;
        this.photoStatus = null;
        this.pushStatus = null;
        
        this.buildNo = null;
        this.channelNo = null;
        this.language = null;
        this.osInfo = null;
    }

    @Override
   public String toXml() {
        StringBuilder result = new StringBuilder();
        result.append("<item>");
        if (!TextUtils.isEmpty(this.brand)) {
            result.append("<brand>").append(this.brand).append("</brand>");
        }
        if (!TextUtils.isEmpty(this.model)) {
            result.append("<model>").append(this.model).append("</model>");
        }
        if(!TextUtils.isEmpty(this.imei)) {
            result.append("<imei>").append(this.imei).append("</imei>");
        }

        if(!TextUtils.isEmpty(this.imsi)) {
            result.append("<imsi>").append(this.imsi).append("</imsi>");
        }

        if(!TextUtils.isEmpty(this.platform)) {
            result.append("<platform>").append(FormatUtils.escapeHtml(this.platform)).append("</platform>");
        }
        if(!TextUtils.isEmpty(this.platformCode)) {
            result.append("<platformCode>").append(FormatUtils.escapeHtml(this.platformCode)).append("</platformCode>");
        }

        if(!TextUtils.isEmpty(this.version)) {
            result.append("<version>").append(FormatUtils.escapeHtml(this.version)).append("</version>");
        }

        
        if(!TextUtils.isEmpty(this.timezone)) {
            result.append("<timezone>").append(this.timezone).append("</timezone>");
        }

        // These element names are lowercase (buildno, channelno) although the fields are camel
        // case; SyncInfoIqProvider reads the same lowercase names.
        if(!TextUtils.isEmpty(this.buildNo)) {
            result.append("<buildno>").append(this.buildNo).append("</buildno>");
        }
        //channelno如果为null，不要发将channelno
        {
            if(!TextUtils.isEmpty(this.channelNo))
                result.append("<channelno>").append(this.channelNo).append("</channelno>");
        }
        if(!TextUtils.isEmpty(this.language)) {
            result.append("<language>").append(this.language).append("</language>");
        }
        if(!TextUtils.isEmpty(this.osInfo)) {
            result.append("<osInfo>").append(FormatUtils.escapeHtml(this.osInfo)).append("</osInfo>");
        }
        
        // Status elements keep the field's camelCase name. mmsStatus is written between smsStatus
        // and crcStatus even though its setter is declared last.
        if(!TextUtils.isEmpty(cntStatus)) {
            result.append("<cntStatus>").append(cntStatus).append("</cntStatus>");            
        } 
        if(!TextUtils.isEmpty(this.smsStatus)) {
            result.append("<smsStatus>").append(smsStatus).append("</smsStatus>");                        
        }
        if(!TextUtils.isEmpty(mmsStatus)) {
            result.append("<mmsStatus>").append(mmsStatus).append("</mmsStatus>");
        }
        if(!TextUtils.isEmpty(this.crcStatus)) {
            result.append("<crcStatus>").append(crcStatus).append("</crcStatus>");
        }
        if(!TextUtils.isEmpty(calStatus)) {
            result.append("<calStatus>").append(calStatus).append("</calStatus>");
        }
        if(!TextUtils.isEmpty(this.photoStatus)) {
            result.append("<photoStatus>").append(photoStatus).append("</photoStatus>");
        }
        if(!TextUtils.isEmpty(this.pushStatus)) {
            result.append("<pushStatus>").append(pushStatus).append("</pushStatus>");
        }
        if (!TextUtils.isEmpty(destJid)) {
            result.append("<destJid>").append(destJid).append("</destJid>");
        }
        result.append("</item>");
        return result.toString();
    }

    /**
     * Setters only store the reference; nothing is validated or formatted until toXml runs, and a
     * later call overwrites the earlier value.
     */
    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }
    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }
    
    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    
    public void setCntStatus(String cntStatus) {
        this.cntStatus = cntStatus;
    }

    public void setSmsStatus(String smsStatus) {
        this.smsStatus = smsStatus;
    }
    
    public void setPhotoStatus(String photoStatus) {
        this.photoStatus = photoStatus;
    }

    public void setCrcStatus(String crcStatus) {
        this.crcStatus = crcStatus;
    }
    
    public void setCalStatus(String calStatus) {
        this.calStatus = calStatus;
    }

    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }
    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }



    public void setMmsStatus(String mmsStatus) {
        this.mmsStatus = mmsStatus;
    }

}
