/*
 * Encodes 16-bit little-endian PCM audio into vocoder frames and decodes frame files back into
 * PCM, through a static JNI codec. Audio is cut into chunks whose size depends on getVersion; each
 * chunk is converted to shorts and encoded, and the outputs are joined. Decoding splits the coded
 * bytes into fixed frames and turns each decoded frame back into bytes. initialize points
 * codecPath at the vocoder library before the base download chain, and beginWork and endWork only
 * set the initialized flag.
 */
package com.norlafen.compression;

import android.content.Context;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;
import com.whu.vocoder.JNI;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class VocoderCompressor extends NativeCompressor {

    private static VocoderCompressor instance;
        /**
         * Static, so each constructor call replaces the codec used by every instance.
         */
        private static JNI codec;
        /**
         * Coded frame size in bytes for each version; the version used as the index must be 0 to
         * 5.
         */
        private final int[] frameSizes = new int[]{160, 320, 320, 320, 320, 320};
        /**
         * Bytes of PCM fed to one encode call for each version: 320 bytes are 160 samples.
         */
        private final int[] maxFrameSizes = new int[]{320, 640, 640, 640, 640, 640};
        private final int[] subframeCounts = new int[]{6, 6, 4, 3, 3, 4};
        /**
         * loadLibrary copies this into codecPath, so the library file is "/libvocoder.so" on the
         * server and under cachePath plus "/cpom".
         */
        private static String vocoderLibPath = "/libvocoder";
        protected boolean initialized = false;

    static {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15964, (Object self, Object[] a) -> {
            if (instance == null) instance = new VocoderCompressor();
            return instance;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15957, (VocoderCompressor self, Object[] a) -> {
            // loadLibrary must run first so that the base handler's setUp copies "/libvocoder"
            // into libraryName.
            loadLibrary((Context) a[0]);
            Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15898, self, a);
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15962, (Object self, Object[] a) -> codecPath = vocoderLibPath);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16045, (VocoderCompressor self, Object[] a) -> {
            self.initCodec();
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15963, (VocoderCompressor self, Object[] a) -> self.initialized = true);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16048, (VocoderCompressor self, Object[] a) -> self.initialized = false);
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15961, (VocoderCompressor self, Object[] a) -> {
            byte[] bytes = (byte[]) a[0];
            // Little-endian byte pairs become samples, and an odd last byte is dropped: bytes 0x01
            // and 0x02 give 513.
            short[] shorts = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
            return shorts;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15967, (VocoderCompressor self, Object[] a) -> {
            short[] shorts = (short[]) a[0];
            // Undoes toShortArray: each sample is written low byte first, two bytes per sample.
            ByteBuffer bytes = ByteBuffer.allocate(shorts.length * 2).order(ByteOrder.LITTLE_ENDIAN);
            bytes.asShortBuffer().put(shorts);
            return bytes.array();
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15953, (VocoderCompressor self, Object[] a) -> {
            List<byte[]> frames = new ArrayList<>();
            // With version 0, 1000 bytes of audio split into 320, 320, 320 and 40 bytes, so encode
            // is called four times and the last chunk is shorter.
            for (byte[] frame : self.split((byte[]) a[0], self.maxFrameSizes[self.getVersion()])) {
                frames.add(codec.encode(self.toShortArray(frame)));
            }
            return self.merge(frames);
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15954, (VocoderCompressor self, Object[] a) -> {
            File file = new File((String) a[0]);
            // Reads the whole file; returns null when the path is not a regular file.
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15955, (VocoderCompressor self, Object[] a) -> {
            List<byte[]> pcm = new ArrayList<>();
            // Uses the version passed in, not getVersion, to pick the frame size; each decoded
            // frame's samples are turned back into bytes.
            for (byte[] frame : self.split((byte[]) a[0], self.frameSizes[(Integer) a[1]])) {
                pcm.add(self.toByteArray(codec.decode(frame)));
            }
            return self.merge(pcm);
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15956, (VocoderCompressor self, Object[] a) -> {
            byte[] coded = self.readFrame((String) a[0], (Integer) a[1]);
            // decodeFile yields null for a missing file, otherwise the PCM of every frame in it.
            return coded == null ? null : self.processFrame(coded, (Integer) a[1]);
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15958, (VocoderCompressor self, Object[] a) -> {
            int version = self.getVersion(), first = (Integer) a[1];
            byte[] coded = self.readFrame((String) a[0], version);
            // Frame size follows getVersion here; a missing file gives an empty list.
            List<byte[]> frames = coded == null ? new ArrayList<>() : self.split(coded, self.frameSizes[version]);
            List<byte[]> decoded = new ArrayList<>();
            // Decodes from frame first up to first plus count, stopping at the end: 5 frames with
            // first 3 and count 4 decode frames 3 and 4.
            for (int n = first; n < Math.min(first + (Integer) a[2], frames.size()); n++) {
                decoded.add(self.processFrame(frames.get(n), version));
            }
            return decoded;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16046, (VocoderCompressor self, Object[] a) -> {
            int version = self.getVersion(), chunkId = (Integer) a[1];
            byte[] coded = self.readFrame((String) a[0], version);
            List<byte[]> frames = coded == null ? new ArrayList<>() : self.split(coded, self.frameSizes[version]);
            // Returns the frame still coded; an index past the end gives null.
            return chunkId < frames.size() ? frames.get(chunkId) : null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15959, (VocoderCompressor self, Object[] a) -> {
            // Writes through the shared FileCacheManager from the latest setUp, so setUp must have
            // run first.
            loader.writeBytes((String) a[1], (byte[]) a[0]);
            return null;
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-15960, (VocoderCompressor self, Object[] a) -> {
            // Packets are joined in order and written as one file.
            self.writeBytes(self.merge((List<byte[]>) a[0]), (String) a[1]);
            return null;
        });
    }

        protected VocoderCompressor() {
            codec = new JNI();
        }
    public static VocoderCompressor getInstance() {
        return (VocoderCompressor) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15964, null, null);
    }

    private void initCodec() {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15963, this, null);
    }

    protected static void loadLibrary(Context context) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15962, null, context);
    }

    private short[] toShortArray(byte[] array) {
        return (short[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15961, this, array);
    }

    private byte[] toByteArray(short[] shorts) {
        return (byte[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15967, this, shorts);
    }

    @Override
    public void initialize(Context context,String cachePath, CompressionInterface listener,int mode) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15957, this, context, cachePath, listener, mode);
    }

    public  List<byte[]> decodeStream(String path,int firstFrame, int frameCount ){
        return (List<byte[]>) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15958, this, path, firstFrame, frameCount);
    }

    public byte[] readChunk(String path, int chunkId){
        return (byte[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16046, this, path, chunkId);
    }

    public byte[] encode(byte[] audio){
        return (byte[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15953, this, audio);
    }


    public byte[] decodeFile(String path, int version){
        return (byte[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15956, this, path, version);
    }

    protected byte[] readFrame(String path, int version) {
        return (byte[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15954, this, path, version);
    }

    protected byte[] processFrame(byte[] frame, int version) {
        return (byte[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15955, this, frame, version);
    }

    public void writeBytes(byte[] bytes, String outputPath){
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15959, this, bytes, outputPath);
    }

    public void writeFrames(List<byte[]> audioPackets, String outputPath){
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15960, this, audioPackets, outputPath);
    }
    @Override
    protected  void beginWork(){
        // Called by the base loadLibraries handler after the library loads; it sets initialized.
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-16045, this, null);
    }
    @Override
    protected void endWork() {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-16048, this, null);
    }

}
