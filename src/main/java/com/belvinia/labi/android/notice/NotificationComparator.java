/*
 * Orders Notice objects by ascending create time; the NotificationCenter owner is kept but not
 * used when comparing.
 */
package com.belvinia.labi.android.notice;

import java.util.Comparator;

class NotificationComparator implements Comparator {

    final NotificationCenter owner;

    NotificationComparator(NotificationCenter owner) {
        this.owner = owner;
    }

    public int compareTime(final Notice n1, final Notice n2) {
        return n1.getCreateTime().compareTo(n2.getCreateTime());
    }


    /**
     * Arguments are cast to Notice, so a foreign element type throws ClassCastException.
     */
    @Override
    public int compare(final Object n1, final Object n2) {
        return compareTime((Notice) n1, (Notice) n2);
    }

}
