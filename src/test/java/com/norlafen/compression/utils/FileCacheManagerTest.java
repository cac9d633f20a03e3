/*
 * Tests FileCacheManager: its folder layout, reading files and assets, writing DES-decrypted
 * bytes, and decoding bitmaps at a reduced size. The constructor's second argument picks the
 * storage root: 1 is the app's files directory and 0 is external storage. The key and jp2 folder
 * getters are static and follow the last manager built, so the order of construction matters.
 */
package com.norlafen.compression.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCacheManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pathsLieInInternalOrExternalStorageAndHoldNomedia() {
        FileCacheManager internal = new FileCacheManager(context, 1);
        String files = context.getFilesDir().getAbsolutePath();
        assertEquals(files + "/.SCS/cache/key/", FileCacheManager.getKeyDirectory());
        assertEquals(files + "/zd/jp2/", FileCacheManager.getJp2Directory());
        // Each folder is created when the manager is built, and each gets a .nomedia file.
        assertEquals(files + "/zd/zipImg/temporary/", internal.getTempZipImgDir());
        for (String folder : new String[]{FileCacheManager.getKeyDirectory(), FileCacheManager.getJp2Directory(),
                internal.getTempZipImgDir()}) {
            assertTrue(folder, new File(folder, ".nomedia").isFile());
        }
        // Temporary names are twenty digits followed by a fixed suffix.
        assertTrue(internal.getOldBmpPath().matches(files + "/zd/zipImg/temporary/\\d{20}old\\.bmp"));
        assertTrue(internal.getTempUnzipBmpPath().matches(files + "/zd/zipImg/temporary/\\d{20}UnZipTemp\\.bmp"));
        assertTrue(internal.getTempJp2Path().matches(files + "/zd/jp2/\\d{20}temp\\.jp2"));

        new FileCacheManager(context, 0);
        // Building a manager with 0 moves even the static jp2 folder to external storage.
        assertEquals(Environment.getExternalStorageDirectory() + "/zd/jp2/", FileCacheManager.getJp2Directory());
    }

    @Test
    public void writtenFilesReadBack() throws Exception {
        FileCacheManager manager = new FileCacheManager(context, 1);
        String path = folder.getRoot() + "/new/notes.txt";
        // The parent folder "new" does not exist yet, so writeBytes has to create it.
        manager.writeBytes(path, "first\nsecond".getBytes());
        // readFileText drops line breaks, yet the size still counts all 12 bytes, the newline
        // included.
        assertEquals("firstsecond", manager.readFileText(path));
        assertEquals(12, manager.getFileSize(path));
        assertEquals(".txt", manager.getFileExtension(path));
        // A name with no dot has an empty extension, and a missing file has size 0.
        assertEquals("", manager.getFileExtension("README"));
        assertEquals(0, manager.getFileSize(folder.getRoot() + "/missing"));

        // Saving to external storage needs it to be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new FileCacheManager(context, 0).saveTextFile("key.txt", "saved");
        File saved = new File(FileCacheManager.getKeyDirectory(), "key.txt");
        // saveTextFile writes on another thread, so the test polls for up to five seconds until
        // the file has content.
        for (long end = System.currentTimeMillis() + 5_000; saved.length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals("saved", new String(Files.readAllBytes(saved.toPath())));
        // Then it waits for that thread to end. The thread is spotted by any stack frame in a
        // nested or anonymous class of FileCacheManager.
        for (long end = System.currentTimeMillis() + 5_000; saving() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertFalse("the thread that saved still runs", saving());
    }

    private static boolean saving() {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().startsWith(FileCacheManager.class.getName() + "$"));
    }

    @Test
    public void assetsReadAsTextAndBytes() throws Exception {
        // the framework's own assets stand in the app's AssetManager beside the app's
        FileCacheManager manager = new FileCacheManager(context, 1);
        byte[] expected;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("assets/geoid_map/README.md")) {
            expected = in.readAllBytes();
        }
        assertArrayEquals(expected, manager.readAssetBytes(context, "geoid_map/README.md"));
        // readAssetText drops line breaks just as readFileText does.
        assertEquals(new String(expected).replace("\n", ""), manager.readAssetText(context, "geoid_map/README.md"));
        // A missing asset gives null as bytes but an empty string as text.
        assertNull(manager.readAssetBytes(context, "missing.txt"));
        assertEquals("", manager.readAssetText(context, "missing.txt"));
    }

    @Test
    public void writeDecryptedBytesDecryptsWithTheDefaultKeyAndWritesNothingElse() throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        // The data is encrypted with plain DES under the key string that the manager decrypts
        // with.
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("YOUR_DES_KEY_HERE".getBytes())));
        FileCacheManager manager = new FileCacheManager(context, 1);
        String plain = folder.getRoot() + "/plain.bin";
        manager.writeDecryptedBytes(plain, cipher.doFinal("a secret library".getBytes()));
        assertEquals("a secret library", manager.readFileText(plain));
        String broken = folder.getRoot() + "/broken.bin";
        // Five bytes are not a whole 8-byte DES block, so decryption cannot succeed, and nothing
        // may be written.
        manager.writeDecryptedBytes(broken, new byte[]{1, 2, 3, 4, 5});
        assertFalse(new File(broken).exists());
    }

    @Test
    public void decodeByResolutionSamplesALargeImageDown() throws Exception {
        String png = folder.getRoot() + "/large.png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Asks for about 100 by 100 from a 400 by 300 image.
        Bitmap small = new FileCacheManager(context, 1).decodeByResolution(png, 100, 100);
        // A sample size of 2 gives 200 by 150 and passes. A size of 4 would give 100 by 75 and
        // fail on the height.
        assertTrue(small.getWidth() + "x" + small.getHeight(), small.getWidth() <= 200 && small.getHeight() >= 100);
    }
}
