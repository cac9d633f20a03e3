/*
 * Tests the plain Jpeg2000Compressor's encode and decode paths on a 40 by 30 PNG whose pixels are
 * known. Decoded rows are turned back into ARGB ints and compared with the matching part of the
 * source array. Before each test the compressor is initialized into a fresh temporary folder from
 * a short-lived library server. The PNG is written only after that.
 */
package com.norlafen.compression;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import libserver.LibraryServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Jpeg2000CompressorTest {

    /**
     * Pixel n of the source array sits at column n % WIDTH and row n / WIDTH.
     */
    private static final int WIDTH = 40, HEIGHT = 30;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * getInstance returns a shared instance, so it is initialized again before every test.
     */
    private final Jpeg2000Compressor compressor = Jpeg2000Compressor.getInstance();
    private final int[] pixels = new int[WIDTH * HEIGHT];
    private String png, jp2;

    @Before
    public void initialize() throws Exception {
        try (LibraryServer server = new LibraryServer(Heard.LIBRARIES)) {
            // The server closes right after this, so everything after it relies only on the
            // library already loaded.
            assertEquals("success", Heard.initialize(compressor, folder.getRoot().getPath(), server.url()));
        }
        for (int n = 0; n < pixels.length; n++) {
            // Alpha is always 0xFF, red is the column times 6 (at most 234), green is the row
            // times 8 (at most 232), and blue is the low byte of n times 7. For example, n = 41
            // gives 0xFF06081F, so a shifted or altered pixel fails the comparison.
            pixels[n] = 0xFF000000 | (n % WIDTH * 6) << 16 | (n / WIDTH * 8) << 8 | (n * 7 & 0xFF);
        }
        png = folder.getRoot() + "/in.png";
        jp2 = folder.getRoot() + "/out.jp2";
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The caller must keep x + width within WIDTH and y + height within HEIGHT. Otherwise the copy
     * runs into the next row or past the array.
     */
    private int[] region(int x, int y, int width, int height) {
        int[] region = new int[width * height];
        for (int row = 0; row < height; row++) {
            System.arraycopy(pixels, (y + row) * WIDTH + x, region, row * width, width);
        }
        return region;
    }

    /**
     * All rows are assumed to be as long as the first, and an empty list throws at get(0). flip
     * and a big-endian int view turn every 4 bytes into one ARGB int, so 2 rows of 16 bytes give 8
     * pixels.
     */
    private static int[] pixelsOf(List<byte[]> rows) {
        ByteBuffer all = ByteBuffer.allocate(rows.size() * rows.get(0).length);
        rows.forEach(all::put);
        int[] pixels = new int[all.capacity() / 4];
        all.flip().asIntBuffer().get(pixels);
        return pixels;
    }

    private int[] decoded(String path) {
        // Step 0 at full resolution over the whole image, clipped at WIDTH, decodes every pixel.
        return pixelsOf(compressor.decodeImageFile(path, 0, true, 0, 0, WIDTH, HEIGHT, WIDTH));
    }

    @Test
    public void encodeFileIsLosslessAt100SmallerBelowAndDynamicTakesTheConfigsQuality() {
        String lossy = folder.getRoot() + "/lossy.jp2", config = folder.getRoot() + "/config.jp2";
        compressor.encodeFile(png, jp2, 100, false);
        assertArrayEquals(pixels, decoded(jp2));
        compressor.encodeFile(png, lossy, 80, false);
        assertTrue(new File(lossy).length() < new File(jp2).length());
        // Dynamic mode ignores the 100 passed in and uses the configured quality. The file
        // matching the quality-80 file in size shows that the configured quality is 80 here.
        compressor.encodeFile(png, config, 100, true);
        assertEquals(new File(lossy).length(), new File(config).length());
    }

    @Test
    public void encodeImageEncodesOnlyThePartFromXYToTheTotalSize() {
        compressor.encodeImage(png, jp2, 100, false, 10, 5, 30, 25);
        // 10, 5 to 30, 25 encodes a 20 by 20 part. Asking for 99 by 99 still returns just that
        // part, so decoding also clips to the image's own size.
        assertArrayEquals(region(10, 5, 20, 20), pixelsOf(compressor.decodeImageFile(jp2, 0, true, 0, 0, 99, 99, 99)));
    }

    @Test
    public void writeImageEncodesRowsOfPixels() {
        List<byte[]> rows = new ArrayList<>();
        for (int y = 0; y < HEIGHT; y++) {
            // Each row holds WIDTH pixels as big-endian ARGB, 4 bytes per pixel.
            ByteBuffer row = ByteBuffer.allocate(WIDTH * 4);
            row.asIntBuffer().put(pixels, y * WIDTH, WIDTH);
            rows.add(row.array());
        }
        compressor.writeImage(rows, jp2, 100, false);
        assertArrayEquals(pixels, decoded(jp2));
    }

    @Test
    public void decodeImageFileClipsToTotalWidthAndReducesUnlessHd() {
        compressor.encodeFile(png, jp2, 100, false);
        // A width of 20 starting at x = 4 is clipped to the total width 16, leaving 12 columns;
        // full resolution keeps step 1 from shrinking the result.
        assertArrayEquals(region(4, 6, 12, 10), pixelsOf(compressor.decodeImageFile(jp2, 1, true, 4, 6, 20, 10, 16)));
        // Without full resolution, step 1 halves both sides: 15 rows of 20 pixels, which is 80
        // bytes per row.
        List<byte[]> reduced = compressor.decodeImageFile(jp2, 1, false, 0, 0, WIDTH, HEIGHT, WIDTH);
        assertEquals(HEIGHT / 2, reduced.size());
        assertEquals(WIDTH / 2 * 4, reduced.get(0).length);
    }

    @Test
    public void decodeImageCutsTilesAcrossToTotalWidth() {
        compressor.encodeFile(png, jp2, 100, false);
        // Tiles start at x = 8, 18 and 28. The third would reach 38, so it is cut at 32 and is 4
        // pixels wide.
        List<byte[]> tiles = compressor.decodeImage(jp2, 100, false, 8, 4, 10, 6, 32);
        assertEquals(3, tiles.size());
        assertArrayEquals(region(18, 4, 10, 6), pixelsOf(tiles.subList(1, 2)));
        assertArrayEquals(region(28, 4, 4, 6), pixelsOf(tiles.subList(2, 3)));
    }

    @Test
    public void aMissingOrBrokenInputWritesNothingAndDecodesToNothing() throws Exception {
        // A missing input must leave no output file behind, not an empty one.
        compressor.encodeFile(folder.getRoot() + "/missing.png", jp2, 100, false);
        assertFalse(new File(jp2).exists());
        Files.write(new File(png).toPath(), "not an image".getBytes());
        compressor.encodeFile(png, jp2, 100, false);
        assertFalse(new File(jp2).exists());
        // The PNG path now holds text, so the decode is handed something that is not a valid JPEG
        // 2000 file and returns an empty list, not null.
        assertTrue(compressor.decodeImageFile(png, 0, true, 0, 0, 10, 10, 10).isEmpty());
        // jp2 was never written in this test, so this decodes a file that does not exist.
        assertTrue(compressor.decodeImage(jp2, 100, false, 0, 0, 8, 8, 16).isEmpty());
    }
}
