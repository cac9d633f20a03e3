/*
 * Holds an application Context and its LocationManager, set by init, and answers getLocation with
 * the most recent last-known fix across enabled providers. init must run first; before it,
 * locationManager is null and getLocation's handler throws NullPointerException.
 */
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

    static {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16038, (Object self, Object[] a) -> {
            // Storing the application context keeps these static fields from holding on to the
            // Activity or Service that was passed in.
            appContext = ((Context) a[0]).getApplicationContext();
            locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16043, (Object self, Object[] a) -> {
            Location newest = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // The fix with the latest time wins; the result is null when no enabled provider
                // has a cached location.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        });
    }

    public static void init(Context context) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-16038, null, context);
    }

    public static Location getLocation() {
        return (Location) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16043, null, null);
    }
}
