package com.norlafen.compression;

import android.content.Context;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;
import com.example.openjpeg.Decoder;
import com.example.openjpeg.Encoder;

import java.util.ArrayList;
import java.util.List;

public class Jpeg2000Compressor extends NativeCompressor {
    /**
     * These codecs are static but reassigned by every constructor call. A second instance
     * therefore replaces the codecs used by all instances.
     */
    private static Encoder encoder;
    private static Decoder decoder;
    /**
     * This field is separate from the subclass's instance2, so each class keeps its own singleton
     * slot.
     */
    private static Jpeg2000Compressor instance;
    private static String openjpegLibPath = "/openjpeg-lib";
    /**
     * This flag is per instance and starts false. It is not shared with VocoderCompressor's field
     * of the same name.
     */
    protected boolean initialized = false;
    /**
     * The constructor adds six four-character entries in a fixed order. Any code that reads them
     * by position would get different values if that order changed.
     */
    private List<String> tokens=new ArrayList<>();

    static {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15946, (Object self, Object[] a) -> {
            if (instance == null) instance = new Jpeg2000Compressor();
            return instance;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15947, (Jpeg2000Compressor self, Object[] a) -> {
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

    /**
     * The returned list is cast without a check, so element types are verified only on use.
     */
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
