/*
 * Fetches strings from Ae600bf245a51af6cb0901ab3751003aa190a102a by key, with or without an int
 * id, and compares two strings.
 */
package com.norlafen.compression.utils;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

public class StringLookup {

    static {
        // compareTo orders by UTF-16 code unit and returns a negative, zero or positive value; a
        // null first argument throws NullPointerException.
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16033, (Object self, Object[] a) -> ((String) a[0]).compareTo((String) a[1]));
    }

    // 实现由保护运行时提供
    public static String getText() {
        return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16036, null, null);
    }

    public static String getTextById(int id) {
        return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16035, null, id);
    }

    public static int compareStrings(String first, String second) {
        return Ae600bf245a51af6cb0901ab3751003aa190a102a.i(-16033, null, first, second);
    }
}
