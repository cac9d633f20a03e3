package com.norlafen.compression.utils;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

public class StringEncoder {

    // 实现由保护运行时提供
    public static String encodeString(String input) {
        return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16064, null, (Object) input);
    }

    public static String encodeBytes(byte[] input) {
        return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16063, null, (Object) input);
    }
}
