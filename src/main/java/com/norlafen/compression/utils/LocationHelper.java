package com.norlafen.compression.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

/**
 * 位置处理助手，实现由保护运行时提供。
 */
public class LocationHelper {

    private static LocationManager locationManager;
    private static Context appContext;

    public static void init(Context context) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-16038, null, (Object) context);
    }

    public static Location getLocation() {
        return (Location) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16043, null, null);
    }
}
