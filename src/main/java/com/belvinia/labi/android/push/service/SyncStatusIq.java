/*
 * Holds thirteen string fields of a sync status extension and writes them as an x element in the
 * jabber:iq:syncStatus namespace. SyncStatusIqParser fills an instance from incoming XML through
 * the setters. toXml emits one child element per non-null field in a fixed order, so unset fields
 * are simply absent from the output.
 */
package com.belvinia.labi.android.push.service;

import com.belvinia.labi.android.utility.iq.ExtensionElement;

/**
 * <br>
 * 功能描述：同步状态Iq包 <br>
 */
public class SyncStatusIq implements ExtensionElement {

    /**
     * Every field starts as null, which toXml treats as "omit this element". A setter can be
     * called again, and the last value wins.
     */
    private String imei;
    private String imsi;
    private String pnum;
    private String detect;
    private String istatus;
    private String cntStatus;
    private String smsStatus;
    private String mmsStatus;
    private String crcStatus;
    private String calStatus;
    private String photoStatus;
    private String isPush;
    /**
     * Filled by setSecstatus and read by getSecstatus, but toXml writes no element for it, so it
     * never appears in the output.
     */
    private String secstatus;

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     * @see com.belvinia.labi.android.utility.iq.ExtensionElement#getElementName()
     */
    @Override
    public String getElementName() {
        // Both this class and TimestampItem use the element name x; only the namespace
        // distinguishes them.
        return "x";
    }

    /**
     * @param : imei void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     * @see com.belvinia.labi.android.utility.iq.ExtensionElement#getNamespace()
     */
    @Override
    public String getNamespace() {
        return "jabber:iq:syncStatus";
    }

    /**
     * @param : imsi void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * @return
     * @virtuaPackage : com.belvinia.labi.android.push.service
     * @see com.belvinia.labi.android.utility.iq.ExtensionElement#toXml()
     */
    @Override
    public String toXml() {
        // Values are appended as-is with no XML escaping, so a value containing markup characters
        // changes the structure of the output.
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName());
        // Example: with only imei "123" and isPush "1" set, the result is <x
        // xmlns="jabber:iq:syncStatus"><imei>123</imei><isPush>1</isPush></x>.
        buf.append(" xmlns=\"").append(getNamespace()).append("\"").append(">");
        // A non-null value, even an empty one, still produces its element; only null skips it.
        if (imei != null) {
            buf.append("<imei>").append(imei).append("</imei>");
        }
        if (imsi != null) {
            buf.append("<imsi>").append(imsi).append("</imsi>");
        }
        if (pnum != null) {
            buf.append("<pnum>").append(pnum).append("</pnum>");
        }
        if (detect != null) {
            buf.append("<detect>").append(detect).append("</detect>");
        }
        if (istatus != null) {
            buf.append("<istatus>").append(istatus).append("</istatus>");
        }

        // The order of elements follows these checks, not the order of the fields or setters, so
        // mmsStatus comes before crcStatus here.
        if (cntStatus != null) {
            buf.append("<cntStatus>").append(cntStatus).append("</cntStatus>");
        }

        if (smsStatus != null) {
            buf.append("<smsStatus>").append(smsStatus).append("</smsStatus>");
        }
        if (mmsStatus != null) {
            buf.append("<mmsStatus>").append(mmsStatus).append("</mmsStatus>");
        }
        if (crcStatus != null) {
            buf.append("<crcStatus>").append(crcStatus).append("</crcStatus>");
        }
        if (calStatus != null) {
            buf.append("<calStatus>").append(calStatus).append("</calStatus>");
        }
        if (photoStatus != null) {
            buf.append("<photoStatus>").append(photoStatus).append("</photoStatus>");
        }
        // isPush is the last element written, and secstatus has no check in this list.
        if (isPush != null) {
            buf.append("<isPush>").append(isPush).append("</isPush>");
        }
        // Closes with the same name given by getElementName, so a change there affects both tags.
        buf.append("</").append(getElementName()).append(">");
        return buf.toString();
    }

    /**
     * @param : pnum void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setPnum(String pnum) {
        this.pnum = pnum;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public String getImei() {
        // Returns the last value set, or null when nothing was set or parsed.
        return imei;
    }

    /**
     * @param : detect void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setDetect(String detect) {
        this.detect = detect;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public String getImsi() {
        return imsi;
    }

    /**
     * @param : isPush void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setIsPush(String isPush) {
        // Setting null removes the isPush element from the next toXml result.
        this.isPush = isPush;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public String getPnum() {
        return pnum;
    }

    /**
     * @param : istatus void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setIstatus(String istatus) {
        this.istatus = istatus;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public String getDetect() {
        return detect;
    }

    /**
     * @param : cntStatus void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setCntStatus(String cntStatus) {
        // Parsed values reach the object through these setters. For the parser, a missing element
        // leaves the field null.
        this.cntStatus = cntStatus;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public String getIstatus() {
        return istatus;
    }

    /**
     * @param : smsStatus void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setSmsStatus(String smsStatus) {
        this.smsStatus = smsStatus;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public String getCntStatus() {
        return cntStatus;
    }

    /**
     * @param : crcStatus void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setCrcStatus(String crcStatus) {
        this.crcStatus = crcStatus;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public String getSmsStatus() {
        return smsStatus;
    }

    /**
     * @param : calStatus void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setCalStatus(String calStatus) {
        this.calStatus = calStatus;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public String getCrcStatus() {
        return crcStatus;
    }

    /**
     * @param : photoStatus void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setPhotoStatus(String photoStatus) {
        this.photoStatus = photoStatus;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public String getCalStatus() {
        return calStatus;
    }

    /**
     * @param : mmsStatus void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setMmsStatus(String mmsStatus) {
        this.mmsStatus = mmsStatus;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public String getPhotoStatus() {
        return photoStatus;
    }

    /**
     * @param : secstatus void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setSecstatus(String secstatus) {
        // The parser matches this element's name case-insensitively, unlike every other field.
        this.secstatus = secstatus;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public String getSecstatus() {
        // Only way to read this value, since it is not serialized.
        return secstatus;
    }

}
