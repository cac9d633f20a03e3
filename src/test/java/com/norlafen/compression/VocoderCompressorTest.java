/*
 * Tests DefaultVocoderCompressor on a 440 Hz sine sampled at 8000 per second. The sine is 1060
 * samples long: three full frames of 320 plus 100 more. It is encoded once per test during setup.
 * The coded output has one byte per sample, so coded frame n spans bytes n*320 up to (n+1)*320,
 * and the last frame is 100 bytes.
 */
package com.norlafen.compression;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import libserver.LibraryServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VocoderCompressorTest {

    /** The Default compressor's version 1 has 320 samples, 640 PCM bytes, a frame. */
    private static final int FRAME = 320, SAMPLES = 3 * FRAME + 100;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A shared instance, initialized again into each test's temporary folder before it encodes.
     */
    private final DefaultVocoderCompressor compressor = DefaultVocoderCompressor.getInstance();
    private final short[] sine = new short[SAMPLES];
    private final byte[] pcm = new byte[SAMPLES * 2];
    private String coded;
    private byte[] frames;

    @Before
    public void initialize() throws Exception {
        try (LibraryServer server = new LibraryServer(Heard.LIBRARIES)) {
            assertEquals("success", Heard.initialize(compressor, folder.getRoot().getPath(), server.url()));
        }
        for (int n = 0; n < SAMPLES; n++) {
            // An amplitude of 12000 stays inside a short's range, and 8000 / 440 comes to about 18
            // samples per cycle.
            sine[n] = (short) (12000 * Math.sin(n * 2 * Math.PI * 440 / 8000));
        }
        // Little-endian 16-bit PCM takes 2 bytes per sample: 2120 bytes in all.
        ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(sine);
        coded = folder.getRoot() + "/speech.voc";
        frames = compressor.encode(pcm);
    }

    /**
     * The decoded bytes are read back as little-endian samples and must match the expected count
     * exactly.
     */
    private static void assertCloseTo(short[] expected, byte[] decoded) {
        short[] samples = new short[decoded.length / 2];
        ByteBuffer.wrap(decoded).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        assertEquals(expected.length, samples.length);
        for (int n = 0; n < samples.length; n++) {
            // The allowed error is a sixteenth of the expected value plus 8, using integer
            // division. For example, 12000 allows 758 and 0 allows 8.
            assertTrue("sample " + n, Math.abs(expected[n] - samples[n]) <= Math.abs(expected[n]) / 16 + 8);
        }
    }

    @Test
    public void encodeCodesEveryFrameTheLastPartialOneToo() {
        // 2120 PCM bytes code to 1060 bytes, which includes the short last frame.
        assertEquals(SAMPLES, frames.length);
    }

    @Test
    public void writeFramesAndWriteBytesPutTheCodedDataInAFile() throws Exception {
        // writeFrames writes the 320-byte chunks back to back, so the file equals the unsplit
        // coded data.
        compressor.writeFrames(compressor.split(frames, FRAME), coded);
        assertArrayEquals(frames, Files.readAllBytes(new File(coded).toPath()));
        String copy = folder.getRoot() + "/copy.voc";
        compressor.writeBytes(frames, copy);
        assertArrayEquals(frames, Files.readAllBytes(new File(copy).toPath()));
    }

    @Test
    public void decodeFileGivesThePcmBackWithinTheCodecsError() {
        compressor.writeBytes(frames, coded);
        // The data was coded by version 1, so it is decoded with version 1.
        assertCloseTo(sine, compressor.decodeFile(coded, 1));
    }

    @Test
    public void decodeStreamGivesTheFramesAskedFor() {
        compressor.writeBytes(frames, coded);
        // Starting at frame 1 and taking 2 gives frames 1 and 2, which cover samples 320 to 959.
        List<byte[]> decoded = compressor.decodeStream(coded, 1, 2);
        assertEquals(2, decoded.size());
        assertCloseTo(Arrays.copyOfRange(sine, FRAME, 2 * FRAME), decoded.get(0));
        assertCloseTo(Arrays.copyOfRange(sine, 2 * FRAME, 3 * FRAME), decoded.get(1));
        // Only frame 3 exists from 3 on, so asking for 5 returns just 1.
        assertEquals(1, compressor.decodeStream(coded, 3, 5).size());
        // Frame 4 lies past the end, so the list is empty, not null.
        assertTrue(compressor.decodeStream(coded, 4, 1).isEmpty());
    }

    @Test
    public void readChunkGivesTheCodedBytesOfOneFrame() {
        compressor.writeBytes(frames, coded);
        assertArrayEquals(Arrays.copyOfRange(frames, FRAME, 2 * FRAME), compressor.readChunk(coded, 1));
        // The last frame holds only the 100 leftover bytes.
        assertEquals(100, compressor.readChunk(coded, 3).length);
        assertNull(compressor.readChunk(coded, 4));
    }

    @Test
    public void aMissingFileGivesNothing() {
        // coded is never written in this test, so each read meets a missing file.
        assertNull(compressor.decodeFile(coded, 1));
        assertNull(compressor.readChunk(coded, 0));
        assertTrue(compressor.decodeStream(coded, 0, 1).isEmpty());
    }
}
