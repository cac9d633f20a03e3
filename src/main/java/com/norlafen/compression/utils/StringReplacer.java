/*
 * Offers literal replacement of every occurrence of a substring and removal of one delimited
 * segment, each done by a lambda registered under the key that its public method passes.
 */
package com.norlafen.compression.utils;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

public class StringReplacer {

    static {
        // String.replace is literal, not regex, and replaces all non-overlapping matches from left
        // to right.
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16039, (Object self, Object[] a) -> ((String) a[0]).replace((String) a[1], (String) a[2]));
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16040, (Object self, Object[] a) -> {
            String input = (String) a[0], startMarker = (String) a[1], endMarker = (String) a[2];
            int start = input.indexOf(startMarker);
            // The end marker is searched for only after the whole start marker, so "a[x]b" with
            // "[" and "]" gives start 1 and end 3 and returns "ab"; if either marker is missing,
            // the input comes back unchanged.
            int end = start < 0 ? -1 : input.indexOf(endMarker, start + startMarker.length());
            return end < 0 ? input : input.substring(0, start) + input.substring(end + endMarker.length());
        });
    }

    // 实现由保护运行时提供
    public static String replaceText(String input, String oldText, String newText) {
        return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16039, null, input, oldText, newText);
    }

    public static String replaceSegment(String input, String startMarker, String endMarker) {
        return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16040, null, input, startMarker, endMarker);
    }
}
