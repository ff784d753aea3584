/*
 * Orders numeric strings largest first, so "2024" sorts before "2023" because 2023 minus 2024 is
 * -1. A non-numeric string throws NumberFormatException.
 */
package com.belvinia.labi.android.ui;

import java.util.Comparator;

class YearDescComparator implements Comparator {
    final DateChoiceDialog owner;

    YearDescComparator(DateChoiceDialog owner){
        this.owner = owner;
    }

    public int compareDescending(String o1, String o2) {
        return Integer.parseInt(o2) - Integer.parseInt(o1);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareDescending((String) lhs, (String) rhs);
    }
}
