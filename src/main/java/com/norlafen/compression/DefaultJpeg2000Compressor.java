/*
 * Singleton JPEG 2000 compressor whose initWithListener starts only when the device has an active
 * network. It then downloads and loads the codec library at once, skipping the server config step
 * that initialize takes. Its constructor fills activeSettings, so settings() and reset work on
 * that object, and getVersion is fixed at 1.
 */
package com.norlafen.compression;

import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

public class DefaultJpeg2000Compressor extends Jpeg2000Compressor {
    private static DefaultJpeg2000Compressor instance;

    static {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15939, (Object self, Object[] a) -> {
            // Created on the first request and returned unchanged afterwards; this slot is
            // separate from the one in Jpeg2000Compressor.
            if (instance == null) instance = new DefaultJpeg2000Compressor();
            return instance;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15966, (DefaultJpeg2000Compressor self, Object[] a) -> {
            Context context = (Context) a[0];
            if (self.isSupported(context)) {
                // prepareLibrary must run first so that setUp, inside the base handler, copies
                // "/openjpeg-lib" into libraryName before the download is named.
                self.prepareLibrary(context);
                Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15904, self, a);
            } else {
                // setUp has not run on this path, so the listener is stored here for fail to
                // report to; fail also stops the compressor.
                self.listener = (CompressionInterface) a[1];
                self.fail("the device is offline");
            }
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15965, (DefaultJpeg2000Compressor self, Object[] a) -> {
            ConnectivityManager connectivity = (ConnectivityManager) ((Context) a[0]).getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivity != null && connectivity.getActiveNetwork() != null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15968, (DefaultJpeg2000Compressor self, Object[] a) -> 1);
    }

    public static DefaultJpeg2000Compressor getInstance() {
        return (DefaultJpeg2000Compressor) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15939, null, null);
    }

    private DefaultJpeg2000Compressor() {
        activeSettings = new Settings();
    }

    @Override
    public void initWithListener(Context context, CompressionInterface listener) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15966, this, context, listener);
    }

    public boolean isSupported(Context context) {
        return Ae600bf245a51af6cb0901ab3751003aa190a102a.z(-15965, this, context);
    }

    @Override
    protected int getVersion() {
        return Ae600bf245a51af6cb0901ab3751003aa190a102a.i(-15968, this, null);
    }

}
