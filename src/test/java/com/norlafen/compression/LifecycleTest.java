/*
 * Tests the compressors' lifecycle: single instances from getInstance, initialization, each way it
 * can fail, cleanup, and the bookkeeping in Settings. One LibraryServer serves every test in the
 * class. Each test gets its own cache folder, but the compressors are shared instances.
 * Initialization goes through Heard, which sets the static server URL and then waits on the main
 * looper for the listener.
 */
package com.norlafen.compression;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norlafen.compression.vo.CompressionRecord;
import com.norlafen.compression.vo.CompressionTask;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import libserver.LibraryServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /**
     * Started once before all tests and closed after them, so every test must finish its downloads
     * while it is still running.
     */
    private static LibraryServer server;
    @Rule
    public TemporaryFolder cache = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LibraryServer(Heard.LIBRARIES);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /**
     * Every call sets NativeCompressor.serverUrl, which is static, so the URL passed here replaces
     * whatever an earlier test left.
     */
    private String initialize(NativeCompressor compressor, String serverUrl) throws Exception {
        return Heard.initialize(compressor, cache.getRoot().getPath(), serverUrl);
    }

    @Test
    public void eachGetInstanceGivesOneInstanceOfItsOwnClass() {
        assertSame(Jpeg2000Compressor.getInstance(), Jpeg2000Compressor.getInstance());
        assertSame(VocoderCompressor.getInstance(), VocoderCompressor.getInstance());
        assertSame(DefaultJpeg2000Compressor.getInstance(), DefaultJpeg2000Compressor.getInstance());
        assertSame(DefaultVocoderCompressor.getInstance(), DefaultVocoderCompressor.getInstance());
        // The plain classes' getInstance returns exactly that class, not some other type.
        assertEquals(Jpeg2000Compressor.class, Jpeg2000Compressor.getInstance().getClass());
        assertEquals(VocoderCompressor.class, VocoderCompressor.getInstance().getClass());
    }

    @Test
    public void initializeAppliesTheConfigAndLoadsTheLibrary() throws Exception {
        Jpeg2000Compressor compressor = Jpeg2000Compressor.getInstance();
        NativeCompressor.serverUrl = server.url();
        Heard heard = new Heard();
        // Passing mode 0 must come back unchanged from getMode.
        compressor.initialize(context, cache.getRoot().getPath(), heard, 0);
        assertEquals("success", heard.await());
        // The listener has to be called on the main looper, and initialized is set only when
        // initialization succeeds.
        assertTrue(heard.onMainLooper && compressor.initialized);
        assertEquals(0, compressor.getMode());
        // The downloaded library is saved as cpom/openjpeg-lib.so under the cache path given to
        // initialize.
        assertTrue(new File(cache.getRoot(), "cpom/openjpeg-lib.so").isFile());
        // no active settings on the plain class: openjpeg-lib.json went into the defaults
        assertEquals("quality 80, level 5", compressor.defaultSettings.describe());
        assertEquals(2, compressor.getVersion());
        assertEquals(32, compressor.getBlockSize());

        DefaultVocoderCompressor vocoder = DefaultVocoderCompressor.getInstance();
        assertEquals("success", initialize(vocoder, server.url()));
        // The Default vocoder keeps its library as cpom/libvocoder.so under the same cache path.
        assertEquals(cache.getRoot() + "/cpom/libvocoder.so", vocoder.getLibraryPath());
        assertTrue(new File(vocoder.getLibraryPath()).isFile());
        // The Default vocoder reports quality 90 and level 4, unlike the plain Jpeg2000Compressor,
        // whose config values end up in defaultSettings.
        assertEquals("quality 90, level 4", vocoder.activeSettings.describe());
        assertEquals(1, vocoder.getVersion());
    }

    @Test
    public void initWithListenerDownloadsTheLibraryWithoutAConfig() throws Exception {
        DefaultJpeg2000Compressor compressor = DefaultJpeg2000Compressor.getInstance();
        NativeCompressor.serverUrl = server.url();
        Heard heard = new Heard();
        // initWithListener takes no cache path, so the library goes under cpom in the app's files
        // directory.
        compressor.initWithListener(context, heard);
        assertEquals("success", heard.await());
        assertTrue(heard.onMainLooper);
        assertEquals(context.getFilesDir() + "/cpom/openjpeg-lib.so", compressor.getLibraryPath());
        assertTrue(new File(compressor.getLibraryPath()).isFile());
        // With no config applied, the settings hold quality 100 and level 6, the same values that
        // reset restores below.
        assertEquals("quality 100, level 6", compressor.activeSettings.describe());
    }

    @Test
    public void eachFailureReachesTheListenerAndLeavesTheCodecStopped() throws Exception {
        Jpeg2000Compressor compressor = Jpeg2000Compressor.getInstance();
        // A null server URL fails before any connection is tried.
        assertTrue(initialize(compressor, null).startsWith("failure: no library server"));
        // A server that has been closed leaves a URL that refuses connections, so the failure
        // reason carries the ConnectException.
        LibraryServer gone = new LibraryServer(Heard.LIBRARIES);
        gone.close();
        assertTrue(initialize(compressor, gone.url()).startsWith("failure: java.net.ConnectException"));
        // A path the server does not have gives the HTTP status in the reason.
        assertTrue(initialize(compressor, server.url() + "/missing").startsWith("failure: HTTP 404"));

        // The config is a real one, but the library is three junk bytes. Download succeeds and
        // only loading fails.
        File bad = cache.newFolder("bad");
        Files.copy(new File(Heard.LIBRARIES, "openjpeg-lib.json").toPath(), new File(bad, "openjpeg-lib.json").toPath());
        Files.write(new File(bad, "openjpeg-lib.so").toPath(), new byte[]{1, 2, 3});
        try (LibraryServer badServer = new LibraryServer(bad)) {
            assertTrue(initialize(compressor, badServer.url()).startsWith("failure: cannot load"));
        }
        // After any of these failures the compressor must not count as initialized.
        assertFalse(compressor.initialized);

        DefaultVocoderCompressor vocoder = DefaultVocoderCompressor.getInstance();
        // With the default network inactive, initialization reports the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Heard heard = new Heard();
        vocoder.initWithListener(context, heard);
        assertEquals("failure: the device is offline", heard.await());
        assertFalse(vocoder.initialized);
    }

    @Test
    public void cleanupDeletesTheLibraryAndTheNextInitializeFetchesItAgain() throws Exception {
        VocoderCompressor compressor = VocoderCompressor.getInstance();
        assertEquals("success", initialize(compressor, server.url()));
        File library = new File(compressor.getLibraryPath());
        // cleanup removes the downloaded file, so the next initialize has to fetch it from the
        // server again.
        compressor.cleanup();
        assertFalse(library.exists());
        assertEquals("success", initialize(compressor, server.url()));
        assertTrue(library.isFile());
    }

    @Test
    public void settingsKeepTheRecordAndTheTask() {
        VocoderCompressor compressor = VocoderCompressor.getInstance();
        // Uses the default settings of a vocoder that this test never initializes.
        NativeCompressor.Settings settings = compressor.defaultSettings;
        CompressionTask task = new CompressionTask("daily");
        CompressionRecord first = new CompressionRecord(), second = new CompressionRecord();
        settings.setTask(task);
        assertSame(task, settings.findTask("daily"));
        assertNull(settings.findTask("weekly"));
        settings.setRecord(first);
        assertSame(first, settings.getRecord());
        // flush moves the current record onto the end of the list and clears it. After two flushes
        // the first record is at index 0, the second at 1, and getRecord is null.
        compressor.flush();
        settings.setRecord(second);
        compressor.flush();
        assertNull(settings.getRecord());
        assertEquals(0, settings.indexOf(first));
        assertSame(second, settings.getRecordAt(1));
        // CompressionRecord does not override equals, so a new record matches nothing already in
        // the list.
        assertEquals(-1, settings.indexOf(new CompressionRecord()));
        // formatId gives the same result for the same input and a different one for a different
        // input.
        assertEquals(settings.formatId(1_000L), settings.formatId(1_000L));
        assertNotEquals(settings.formatId(1_000L), settings.formatId(2_000L));

        settings.level = 3;
        // reset puts the defaults back, undoing the level set just above.
        compressor.reset();
        assertEquals("quality 100, level 6", compressor.defaultSettings.describe());
    }

    @Test
    public void splitCutsChunksThatMergeJoinsAgain() {
        NativeCompressor compressor = Jpeg2000Compressor.getInstance();
        byte[] buffer = {1, 2, 3, 4, 5, 6, 7};
        // 7 bytes cut into chunks of 3 give [1,2,3], [4,5,6] and [7]; merge joins them back in
        // order.
        List<byte[]> chunks = compressor.split(buffer, 3);
        assertEquals(3, chunks.size());
        assertArrayEquals(new byte[]{7}, chunks.get(2));
        assertArrayEquals(buffer, compressor.merge(chunks));
    }
}
