/*
 * Encodes text as standard Base64 of its UTF-8 bytes: the handler for encodeString turns the
 * string into bytes and calls encodeBytes, whose handler does the Base64 step.
 */
package com.norlafen.compression.utils;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class StringEncoder {

    static {
        // For example, "hi" becomes the bytes 0x68 0x69 and then "aGk=".
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16064, (Object self, Object[] a) -> encodeBytes(((String) a[0]).getBytes(StandardCharsets.UTF_8)));
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16063, (Object self, Object[] a) -> Base64.getEncoder().encodeToString((byte[]) a[0]));
    }

    // 实现由保护运行时提供
    public static String encodeString(String input) {
        return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16064, null, input);
    }

    public static String encodeBytes(byte[] input) {
        return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16063, null, input);
    }
}
