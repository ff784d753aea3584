/*
 * Holds one sync row as plain strings: a luid, a guid, a name, a revision, a cids value and an
 * extra value. Each is read and written through a getter and setter that store the reference as
 * given, with no checks or conversion. A boolean dirty flag starts false and has no accessor.
 */
package com.belvinia.labi.android.sync.engine;

public class SyncRecord {
    private String luid;
    private String guid;
    private String name;
    private String revision;
    private String cids;
    private String extra;
    private boolean dirty = false;

    public String getLuid() {
        return luid;
    }

    public void setLuid(String luid) {
        this.luid = luid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getCids() {
        return cids;
    }

    public void setCids(String cids) {
        this.cids = cids;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
