/*
 * Passes input to Ae600bf245a51af6cb0901ab3751003aa190a102a under key -16037 and returns the
 * result as a String.
 */
package com.norlafen.compression.utils;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

public class StringConverter {

    // 实现由保护运行时提供
    public static String convert(String input) {
        return (String) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16037, null, input);
    }
}
