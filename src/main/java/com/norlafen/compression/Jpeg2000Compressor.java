/*
 * Encodes bitmaps or raw pixel rows into JPEG 2000 files and decodes regions of them back into
 * rows of int pixels stored as byte arrays, through a static Encoder and Decoder. initialize
 * points codecPath at the OpenJPEG library and then runs the base chain that fetches the config
 * and the library. beginWork and endWork only flip the initialized flag. Pixel rows crossing this
 * class hold 4 bytes per pixel in ByteBuffer's big-endian order, which both writeImage and
 * decodeImageFile use.
 */
package com.norlafen.compression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;
import com.example.openjpeg.Decoder;
import com.example.openjpeg.Encoder;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class Jpeg2000Compressor extends NativeCompressor {
    /**
     * Static, so every constructor call, including the one for the subclass singleton, replaces
     * the codecs that all instances use.
     */
    private static Encoder encoder;
    private static Decoder decoder;
    /**
     * This field is separate from the subclass's instance, so each class keeps its own singleton
     * slot.
     */
    private static Jpeg2000Compressor instance;
    /**
     * Copied into the shared codecPath by prepareLibrary; setUp then turns it into the library
     * name, so the file is "/openjpeg-lib.so" on the server and under cachePath plus "/cpom".
     */
    private static String openjpegLibPath = "/openjpeg-lib";
    protected boolean initialized = false;
    private List<String> tokens=new ArrayList<>();

    static {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15946, (Object self, Object[] a) -> {
            if (instance == null) instance = new Jpeg2000Compressor();
            return instance;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15947, (Jpeg2000Compressor self, Object[] a) -> {
            // Order matters: codecPath must hold this class's path before the base handler's setUp
            // copies it into libraryName.
            self.prepareLibrary((Context) a[0]);
            Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15898, self, a);
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15938, (Jpeg2000Compressor self, Object[] a) -> codecPath = openjpegLibPath);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15937, (Jpeg2000Compressor self, Object[] a) -> {
            self.initCodecs();
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15945, (Jpeg2000Compressor self, Object[] a) -> self.initialized = true);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15940, (Jpeg2000Compressor self, Object[] a) -> self.initialized = false);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15942, (Jpeg2000Compressor self, Object[] a) -> {
            // A zero origin and Integer.MAX_VALUE bounds make encodeImage clip to the bitmap, so
            // the whole image is encoded.
            self.encodeImage((String) a[0], (String) a[1], (Integer) a[2], (Boolean) a[3], 0, 0,
                    Integer.MAX_VALUE, Integer.MAX_VALUE);
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15941, (Jpeg2000Compressor self, Object[] a) -> {
            Bitmap bitmap = BitmapFactory.decodeFile((String) a[0]);
            // A file that BitmapFactory cannot decode is skipped silently, without calling fail.
            if (bitmap == null) {
                return null;
            }
            int x = (Integer) a[4], y = (Integer) a[5];
            // The region runs from x and y up to the smaller of the requested total and the bitmap
            // size. Example: a 1000x800 bitmap with x 100, y 50, totalWidth 600 and totalHeight
            // Integer.MAX_VALUE gives a 500x750 region.
            int width = Math.min((Integer) a[6], bitmap.getWidth()) - x;
            int height = Math.min((Integer) a[7], bitmap.getHeight()) - y;
            int[] pixels = new int[width * height];
            // The stride equals the width, so pixels holds the region's rows back to back.
            bitmap.getPixels(pixels, 0, width, x, y, width, height);
            // With dynamicQuality set, the settings' quality (100 unless the config changed it)
            // wins over the argument.
            int quality = (Boolean) a[3] ? self.settings().quality : (Integer) a[2];
            // The block size is 1 << level, which is 64 for the default level 6.
            encoder.encode(pixels, width, height, quality, self.getBlockSize(), (String) a[1]);
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15944, (Jpeg2000Compressor self, Object[] a) -> {
            List<byte[]> rows = (List<byte[]>) a[0];
            // Rows are joined and read as big-endian ints. content must hold at least one row,
            // since the width is the first row's byte length over 4. Example: 3 rows of 40 bytes
            // give a 10x3 image of 30 pixels.
            IntBuffer merged = ByteBuffer.wrap(self.merge(rows)).asIntBuffer();
            int[] pixels = new int[merged.remaining()];
            merged.get(pixels);
            int quality = (Boolean) a[3] ? self.settings().quality : (Integer) a[2];
            encoder.encode(pixels, rows.get(0).length / 4, rows.size(), quality, self.getBlockSize(), (String) a[1]);
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15943, (Jpeg2000Compressor self, Object[] a) -> {
            int x = (Integer) a[3];
            // Passes 100 as the second decoder argument and, when hd is set, 0 instead of
            // decodeLevel. The width is clipped to totalWidth - x, so x 900, width 256 and
            // totalWidth 1000 request 100 columns.
            int[][] rows = decoder.decode((String) a[0], 100, (Boolean) a[2] ? 0 : (Integer) a[1], x, (Integer) a[4],
                    Math.min((Integer) a[5], (Integer) a[7] - x), (Integer) a[6]);
            List<byte[]> decoded = new ArrayList<>();
            // A null result from the decoder yields an empty list; each int row becomes 4 bytes
            // per pixel.
            for (int[] row : rows == null ? new int[0][] : rows) {
                ByteBuffer bytes = ByteBuffer.allocate(row.length * 4);
                bytes.asIntBuffer().put(row);
                decoded.add(bytes.array());
            }
            return decoded;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15948, (Jpeg2000Compressor self, Object[] a) -> {
            int quality = (Boolean) a[2] ? self.settings().quality : (Integer) a[1];
            int x = (Integer) a[3], blockWidth = (Integer) a[5];
            // The whole stripe from x to totalWidth is decoded at blockHeight rows; blockWidth
            // only governs how that stripe is cut below.
            int[][] rows = decoder.decode((String) a[0], quality, 0, x, (Integer) a[4], (Integer) a[7] - x, (Integer) a[6]);
            List<byte[]> tiles = new ArrayList<>();
            // Cuts the stripe into column tiles of blockWidth, the last one narrower: a 500-pixel
            // stripe with blockWidth 128 gives widths 128, 128, 128 and 116. Each tile holds all
            // rows of its columns, one row after another.
            for (int from = 0; rows != null && from < rows[0].length; from += blockWidth) {
                int width = Math.min(blockWidth, rows[0].length - from);
                ByteBuffer tile = ByteBuffer.allocate(width * rows.length * 4);
                IntBuffer pixels = tile.asIntBuffer();
                for (int[] row : rows) {
                    pixels.put(row, from, width);
                }
                tiles.add(tile.array());
            }
            return tiles;
        });
    }
    protected Jpeg2000Compressor() {
        encoder = new Encoder();
        decoder = new Decoder();
        tokens.add("zxcv");
        tokens.add("e2bf");
        tokens.add("1e6d");
        tokens.add("0362");
        tokens.add("d5d3");
        tokens.add("ghjk");
    }

    public static Jpeg2000Compressor getInstance() {
        return (Jpeg2000Compressor) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15946, null, null);
    }

    private void initCodecs() {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15945, this, null);
    }

    @Override
    protected void beginWork() {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15937, this, null);
    }

    @Override
    public void initialize(Context context, String cachePath, CompressionInterface listener, int mode) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15947, this, context, cachePath, listener, mode);
    }

    protected void prepareLibrary(Context context) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15938, this, context);
    }

    public void encodeImage(String inputPath, String outputPath, final int quality, boolean dynamicQuality, int x, int y, int totalWidth, int totalHeight) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15941, this, inputPath, outputPath, quality, dynamicQuality,
                x, y, totalWidth, totalHeight);
    }

    public void encodeFile(String inputPath, String outputPath, final int quality, boolean dynamicQuality) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15942, this, inputPath, outputPath, quality, dynamicQuality);
    }

    public void writeImage(List<byte[]> content, String outputPath, int compressionLevel, boolean dynamicQuality) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15944, this, content, outputPath, compressionLevel, dynamicQuality);
    }

    public List<byte[]> decodeImage(String inputPath, int decodingQuality, boolean dynamicQuality, int x, int y, int blockWidth, int blockHeight, int totalWidth) {
        return (List<byte[]>) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15948, this, inputPath, decodingQuality,
                dynamicQuality, x, y, blockWidth, blockHeight, totalWidth);
    }

    @Override
    protected void endWork() {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15940, this, null);
    }

    public List<byte[]> decodeImageFile(String path, int decodeLevel, boolean hd, int x, int y, int width, int height, int totalWidth) {
        return (List<byte[]>) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15943, this, path, decodeLevel, hd, x, y,
                width, height, totalWidth);
    }
}
