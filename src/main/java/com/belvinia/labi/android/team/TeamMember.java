/*
 * Data holder for one team member as parsed from server replies. Its fields are public, so direct
 * access and the accessors are interchangeable. Role and status start as "0", and the other
 * strings stay null until set. TeamMemberList treats role "1" as an admin.
 */
package com.belvinia.labi.android.team;

public class TeamMember {
    public String guid;
    public String name;
    /**
     * The default "0" sends members with no role to the member list rather than the admin list.
     * TeamMemberList.addMember calls equals on this value, so it must stay non-null.
     */
    public String role = "0";
    public String phone;
    public String photoUrl;
    public String status = "0";
    public String account;
    /**
     * Holds a number rather than a string; this is the only field that is not a string.
     */
    public long joinTime;
    public String remark;
    public String email;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
