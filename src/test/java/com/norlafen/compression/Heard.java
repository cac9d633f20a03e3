package com.norlafen.compression;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;

import org.robolectric.RuntimeEnvironment;

/**
 * A compressor's listener for the tests and the example: it keeps what it hears, and await runs
 * the main looper until it has heard.
 */
final class Heard implements CompressionInterface {

    /** The library server stand-in's folder, which the build fills. */
    static final File LIBRARIES = new File(System.getProperty("libserver.dir"));
    /**
     * volatile because await re-reads it on every pass of its loop.
     */
    private volatile String heard;
    boolean onMainLooper;

    @Override
    public void onSuccess() {
        hear("success");
    }

    @Override
    public void onFailure(String reason) {
        hear("failure: " + reason);
    }

    private void hear(String what) {
        // Kept so the tests can check that calls arrive on the main looper.
        onMainLooper = Looper.myLooper() == Looper.getMainLooper();
        heard = what;
    }

    /** What the compressor said: "success" or "failure: " and the reason; null after ten seconds. */
    String await() throws InterruptedException {
        // The ten-second cap turns a listener that is never called into null rather than a hung
        // test.
        for (long end = System.currentTimeMillis() + 10_000; heard == null && System.currentTimeMillis() < end; ) {
            // Listener calls are posted to the main looper and run only when it idles.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return heard;
    }

    /** Initializes the compressor from the server at serverUrl into cachePath: what it heard. */
    static String initialize(NativeCompressor compressor, String cachePath, String serverUrl) throws InterruptedException {
        // Static: this sets the server for every compressor.
        NativeCompressor.serverUrl = serverUrl;
        Heard heard = new Heard();
        compressor.initialize(RuntimeEnvironment.getApplication(), cachePath, heard, 1);
        return heard.await();
    }
}
