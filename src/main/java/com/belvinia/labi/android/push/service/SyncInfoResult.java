/*
 * A holder that SyncInfoIqProvider fills while it reads a syncInfo reply, and that callers then
 * read through the getters. parse sets the result code from the code element, parseItem calls one
 * setter for each child element it recognises, and parseStamp passes each finished stamp to
 * addStamp. Most setters overwrite their field, but setPhoneNumbers accumulates, so one instance
 * should receive one reply. Values keep the text exactly as sent, and nothing here checks them.
 */
package com.belvinia.labi.android.push.service;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * Holds one parsed syncInfo reply. Every value is kept as raw element text, and none is converted
 * to a number. A field whose element was absent stays null.
 */
public class SyncInfoResult extends ChangeBundle {

    /**
     * Set only through setResultCode. The last code element wins, and an item after a non-200 code
     * does not reset it: code "500" followed by an item leaves -1, while an item followed by code
     * "200" leaves 1.
     */
    private int resultCode;
    /**
     * Each count field takes the text of an item element whose name differs from the field name.
     * tmcnt fills contactCount, tmcntgrp fills contactGroupCount, tmcntgm fills
     * contactGroupMemberCount, tmsfw fills firmwareCount, and the tmexp and tmbak elements fill
     * the expired and backup fields. A reply "<tmcnt>12</tmcnt>" leaves the string "12".
     */
    private String contactCount;
    private String contactGroupCount;
    private String contactGroupMemberCount;
    private String smsCount;
    private String crcCount;
    private String calCount;
    private String firmwareCount;
    private String photoCount;
    private String mmsCount;
    private String pushCount;
    private String expiredContactCount;
    private String expiredSmsCount;
    private String backupContactCount;
    private String backupSmsCount;
    
    /**
     * Filled from the item's imsi element.
     */
    private String imsi;
    /**
     * Built up by setPhoneNumbers, one value per pnum element, in document order.
     */
    private String phoneNumbers;
    private String detect;
    /**
     * Filled from the istatus element.
     */
    private String installStatus;
    
    private String platform;
    private String version;
    private String timezone;
    /**
     * Filled from cntStatus. The other status fields take elements that share their field names.
     */
    private String  contactStatus;
    private String  smsStatus;
    private String  mmsStatus;
    private String  crcStatus;
    private String  calStatus;
    private String  photoStatus;
    private String pushStatus;
    
    /**
     * Filled from the lowercase elements buildno and channelno.
     */
    private String buildNo;
    private String channelNo;
    private String language;
    private String osInfo;
    private String brand;
    private String model;
    /**
     * Filled from the platformCode element. The platform element fills platform separately, so the
     * two can differ.
     */
    private String platformCode;//平台类型
    
    /**
     * Null until the first addStamp call, so getStamps returns null for a reply without stamps.
     */
    private List stamps = null;
    /**
     * Filled from the cardStatus element, which is matched case-sensitively.
     */
    private String cardStatus;
    
    // 保险箱当前状态
    private String secStatus;
    /**
     * 0 until set. SyncInfoIqProvider always sets it, starting from 1 (success); -1 is an error.
     */
    public int getResultCode() {
        return resultCode;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public String getPhoneNumbers() {
        return phoneNumbers;
    }
    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }
    public String getDetect() {
        return detect;
    }
    public void setBrand(String brand) {
        this.brand = brand;
    }
    public String getInstallStatus() {
        return installStatus;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public String getMmsCount() {
        return mmsCount;
    }
    /**
     * Appends instead of replacing, so several pnum elements are all kept, comma-separated: "138"
     * then "139" gives "138,139". An empty current value is replaced rather than joined, so no
     * leading comma appears.
     */
    public void setPhoneNumbers(String phoneNumber) {
        // isEmpty is true for both null and "", so the first pnum value is always stored as it is.
        // If a later pnum element is empty, nextText returns "" and the result ends with a comma:
        // "138" followed by an empty pnum gives "138,".
        if(TextUtils.isEmpty(this.phoneNumbers))
            this.phoneNumbers = phoneNumber;
        else
            this.phoneNumbers = this.phoneNumbers+","+phoneNumber;   
    }
    public String getPushCount() {
        return this.pushCount;
    }
    public void setDetect(String detect) {
        this.detect = detect;
    }
    public String getSecStatus() {
        return secStatus;
    }
    public void setInstallStatus(String installStatus) {
        this.installStatus = installStatus;
    }
    public void setMmsCount(String mmsCount) {
        this.mmsCount = mmsCount;
    }
    public void setPushCount(String pushCount) {
        this.pushCount = pushCount;
    }
    public void setMmsStatus(String mmsStatus) {
        this.mmsStatus = mmsStatus;
    }
    /**
     * The provider matches secStatus ignoring case, so an element spelled SECSTATUS also arrives
     * here.
     */
    public void setSecStatus(String secStatus) {
        this.secStatus = secStatus;
    }
    /**
     * This bundle is only filled from a reply and is not serialised; toXml returns null.
     */
    @Override
    public String toXml() {
        return null;
    }

    /**
     * During one parse the provider may call this several times: once at the start, once for each
     * item and once for each code element. Only the last value remains.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Null stamps are ignored. Stamps keep the order in which they were parsed.
     */
    public void addStamp(PushBean stamp) {
        if(stamp != null) {
            if(stamps == null) {
                stamps = new ArrayList();
            }
            stamps.add(stamp);
        }
    }
    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getPlatformCode() {
        return this.platformCode;
    }
    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getCardStatus() {
        return cardStatus;
    }
    
    public void setContactCount(String contactCount) {
        this.contactCount = contactCount;
    }

    /**
     * Returns the stamp list itself, so a caller that changes the list changes this result too. It
     * is null when the reply held no stamp.
     */
    public List getStamps() {
        return stamps;
    }

    public void setContactGroupCount(String contactGroupCount) {
        this.contactGroupCount = contactGroupCount;
    }

    public String getContactCount() {
        return contactCount;
    }

    public void setContactGroupMemberCount(String contactGroupMemberCount) {
        this.contactGroupMemberCount = contactGroupMemberCount;
    }

    public String getContactGroupCount() {
        return contactGroupCount;
    }

    public void setSmsCount(String smsCount) {
        this.smsCount = smsCount;
    }

    public String getContactGroupMemberCount() {
        return contactGroupMemberCount;
    }
    
    public void setCrcCount(String crcCount) {
        this.crcCount = crcCount;
    }

    public String getSmsCount() {
        return smsCount;
    }

    public void setCalCount(String calCount) {
        this.calCount = calCount;
    }

    public String getCrcCount() {
        return crcCount;
    }

    public void setFirmwareCount(String firmwareCount) {
        this.firmwareCount = firmwareCount;
    }

    public String getCalCount() {
        return calCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public void setExpiredContactCount(String expiredContactCount) {
        this.expiredContactCount = expiredContactCount;
    }
    public String getPlatform() {
        return platform;
    }
    public void setExpiredSmsCount(String expiredSmsCount) {
        this.expiredSmsCount = expiredSmsCount;
    }
    public String getVersion() {
        return version;
    }
    /**
     * backup contact count = interface tmbakcnt value
     */
    public void setBackupContactCount(String backupContactCount) {
        this.backupContactCount = backupContactCount;
    }
    public String getTimezone() {
        return timezone;
    }
    /**
     * backup sms count = interface tmbaksms value
     */
    public void setBackupSmsCount(String backupSmsCount) {
        this.backupSmsCount = backupSmsCount;
    }
    public String getContactStatus() {
        return contactStatus;
    }
    /**
     * Called with the text of the item's imsi element.
     */
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }
    public String getSmsStatus() {
        return smsStatus;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
    public String getCrcStatus() {
        return crcStatus;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getCalStatus() {
        return calStatus;
    }
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
    public String getPhotoStatus() {
        return photoStatus;
    }
    /**
     * Called for the cntStatus element, not for an element named contactStatus.
     */
    public void setContactStatus(String contactStatus) {
        this.contactStatus = contactStatus;
    }
    public String getPushStatus() {
        return pushStatus;
    }
    public void setSmsStatus(String smsStatus) {
        this.smsStatus = smsStatus;
    }
    public String getBuildNo() {
        return buildNo;
    }
    public void setCrcStatus(String crcStatus) {
        this.crcStatus = crcStatus;
    }
    public String getChannelNo() {
        return channelNo;
    }
    public void setCalStatus(String calStatus) {
        this.calStatus = calStatus;
    }
    public String getLanguage() {
        return language;
    }
    public void setPhotoStatus(String photoStatus) {
        this.photoStatus = photoStatus;
    }
    public String getOsInfo() {
        return osInfo;
    }
    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }
    public String getBrand() {
        return brand;
    }
    /**
     * The provider calls this for the element named buildno.
     */
    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }
    public String getModel() {
        return model;
    }
    /**
     * The provider calls this for the element named channelno. A repeated element replaces the
     * earlier value.
     */
    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }
}
