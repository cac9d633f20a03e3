package com.norlafen.compression.utils;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

public class StringReplacer {

    // 实现由保护运行时提供
    public static String replaceText(String input, String oldText, String newText) {
        return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16039, null, (Object) input, (Object) oldText,
                (Object) newText);
    }

    public static String replaceSegment(String input, String startMarker, String endMarker) {
        return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16040, null, (Object) input,
                (Object) startMarker, (Object) endMarker);
    }
}
