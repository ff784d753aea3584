/*
 * Reply payload for a member query: holds a total count and splits added members into two lists by
 * role.
 */
package com.belvinia.labi.android.team;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

public class TeamMemberList extends ChangeBundle {
    /**
     * Set separately from the lists. MemberLoadTask stores it as the team status, so it need not
     * match either list's size.
     */
    private int total;
    private ArrayList adminList = new ArrayList();
    private ArrayList memberList = new ArrayList();

    @Override
    public String toXml() {
        return null;
    }

    public void setTotal(int i) {
        total = i;
    }

    // role "1" goes to the admin list, every other role to the member list
    public void addMember(TeamMember cm) {
        // Null members are ignored rather than stored.
        if (null == cm) {
            return;
        }
        if (null == adminList) {
            return;
        }
        if (cm.getRole().equals("1")) {
            adminList.add(cm);
        } else {
            memberList.add(cm);
        }
    }

    public ArrayList getAdminList() {
        return adminList;
    }

    public ArrayList getMemberList() {
        return memberList;
    }

    public int getTotal() {
        return total;
    }
}
