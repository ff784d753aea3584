/*
 * Static string helpers: a blank test, a splitter that treats each of a set of characters as a
 * separator, and a seven-bit character check.
 */
package com.belvinia.labi.android.pim.vcard;

import java.util.Vector;

public class StringUtils {

    /**
     * A string of only whitespace counts as empty, so "  " returns true, as does null.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().equals("");
    }

    /**
     * Each char of delim is a separate separator, and adjacent separators give empty fields:
     * split("a,,b", ",") returns {"a", "", "b"}, and "a," returns {"a", ""}. The result always has
     * one more entry than separators found, and a string with none comes back whole in a
     * one-element array.
     */
    public static String[] split(String str, String delim) {
        Vector<Integer> fields = new Vector<Integer>(10);
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            if (delim.indexOf(ch) != -1) {
                fields.addElement(new Integer(i));
            }
        }

        int size = fields.size();
        String[] ret = new String[size + 1];

        if (size == 0) {
            ret[0] = str;
            return ret;
        }

        ret[0] = str.substring(0, fields.elementAt(0).intValue());
        int i;
        for (i = 1; i < size; i++) {
            ret[i] = str.substring(fields.elementAt(i - 1).intValue() + 1,
                    fields.elementAt(i).intValue());
        }
        int last = fields.elementAt(i - 1).intValue() + 1;
        if (last < str.length()) {
            ret[i] = str.substring(last);
        } else {
            ret[i] = "";
        }

        return ret;
    }

    /**
     * Null counts as ASCII; any char above 127 makes the result false.
     */
    public static boolean isAscii(String str) {
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (c < 0 || c > 127) {
                    return false;
                }
            }
        }
        return true;
    }
}
