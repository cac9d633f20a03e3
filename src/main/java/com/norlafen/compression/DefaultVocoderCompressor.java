/*
 * Singleton vocoder compressor whose initWithListener starts only with an active network, then
 * downloads and loads the codec library without the server config step. Its constructor fills
 * activeSettings for settings() and reset. getVersion is fixed at 1, so encode cuts audio into
 * 640-byte chunks, and decodeStream and readChunk read 320-byte frames.
 */
package com.norlafen.compression;

import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

public class DefaultVocoderCompressor extends VocoderCompressor {
    private static DefaultVocoderCompressor instance;

    static {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16047, (Object self, Object[] a) -> {
            if (instance == null) instance = new DefaultVocoderCompressor();
            return instance;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16042, (DefaultVocoderCompressor self, Object[] a) -> {
            Context context = (Context) a[0];
            if (self.isSupported(context)) {
                // Sets the shared codecPath to "/libvocoder" before the base handler's setUp
                // copies it into libraryName; the download is then serverUrl plus
                // "/libvocoder.so".
                loadLibrary(context);
                Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15904, self, a);
            } else {
                // With setUp skipped, the listener is stored here so that fail, which also stops
                // the compressor, can post the offline failure to it.
                self.listener = (CompressionInterface) a[1];
                self.fail("the device is offline");
            }
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16041, (DefaultVocoderCompressor self, Object[] a) -> {
            ConnectivityManager connectivity = (ConnectivityManager) ((Context) a[0]).getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivity != null && connectivity.getActiveNetwork() != null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16044, (DefaultVocoderCompressor self, Object[] a) -> 1);
    }

    public static DefaultVocoderCompressor getInstance() {
        return (DefaultVocoderCompressor) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16047, null, null);
    }

    private DefaultVocoderCompressor() {
        activeSettings = new Settings();
    }

    @Override
    public void initWithListener(Context context, CompressionInterface listener) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-16042, this, context, listener);
    }

    public boolean isSupported(Context context) {
        return Ae600bf245a51af6cb0901ab3751003aa190a102a.z(-16041, this, context);
    }

    @Override
    protected int getVersion() {
        return Ae600bf245a51af6cb0901ab3751003aa190a102a.i(-16044, this, null);
    }
}
