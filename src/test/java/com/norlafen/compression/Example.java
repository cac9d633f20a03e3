/*
 * Runs both default compressors from start to finish and prints sizes along the way. Each
 * compressor first initializes against a local library server. The JPEG 2000 one then encodes the
 * image and decodes a region and a row of tiles. The vocoder then encodes the PCM file and decodes
 * it back whole, by frame range and by single chunk. Both initializations start before either
 * await, and the server closes once both have been heard from. Every encode and decode after that
 * runs with the server gone and needs only the loaded libraries.
 */
package com.norlafen.compression;

import android.content.Context;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;

import libserver.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: the app's part, run by Robolectric (the library's host here) through the README's
 * second command, on the image file and the raw 16-bit PCM file that the command names.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String image = System.getProperty("image"), pcm = System.getProperty("pcm");
        File out = new File("target/example").getAbsoluteFile();
        DefaultJpeg2000Compressor jpeg2000 = DefaultJpeg2000Compressor.getInstance();
        DefaultVocoderCompressor vocoder = DefaultVocoderCompressor.getInstance();
        try (LibraryServer server = new LibraryServer(new File(System.getProperty("libserver.dir")))) {
            // initialize reads this static URL, so it must be set before either call; with it
            // null, initialization fails with "no library server".
            NativeCompressor.serverUrl = server.url();
            Heard jpeg2000Heard = new Heard(), vocoderHeard = new Heard();
            // The final argument is the mode that getMode reports later; the listener hears the
            // result on the main looper, not here.
            jpeg2000.initialize(context, out.getPath(), jpeg2000Heard, 1);
            vocoder.initialize(context, out.getPath(), vocoderHeard, 1);
            // await pumps the main looper until the listener is called, so activeSettings is read
            // only after initialization has finished or failed.
            System.out.println("JPEG 2000 compressor: " + jpeg2000Heard.await() + " (" + jpeg2000.activeSettings.describe() + ")");
            System.out.println("vocoder compressor: " + vocoderHeard.await() + " (" + vocoder.activeSettings.describe() + ")");
        }

        String jp2 = out + "/image.jp2";
        jpeg2000.encodeFile(image, jp2, 100, false);
        System.out.println("encodeFile: " + image + " (" + new File(image).length() + " bytes) -> " + jp2 + " ("
                + new File(jp2).length() + " bytes)");
        // The arguments are a reduction step, full resolution on, then x, y, width, height and a
        // total width that clips the region. Full resolution keeps the step from halving the size,
        // so this asks for 8 rows of 16 pixels at 4 bytes each.
        List<byte[]> rows = jpeg2000.decodeImageFile(jp2, 1, true, 0, 0, 16, 8, 16);
        System.out.print("decodeImageFile (0, 0, 16 x 8): " + rows.size() + " rows of " + rows.get(0).length / 4
                + " pixels, the first row begins");
        for (int x = 0; x < 4; x++) {
            // ByteBuffer reads big-endian, so each %08x shows one pixel as AARRGGBB.
            System.out.printf(" %08x", ByteBuffer.wrap(rows.get(0)).getInt(x * 4));
        }
        System.out.println();
        // Tiles of width by height start at x and step right by the width until the total width,
        // and the last tile is cut short at that edge.
        List<byte[]> tiles = jpeg2000.decodeImage(jp2, 100, false, 0, 0, 32, 32, 96);
        System.out.println("decodeImage (32 x 32 tiles across 96 pixels): " + tiles.size() + " tiles");

        byte[] audio = Files.readAllBytes(new File(pcm).toPath());
        String coded = out + "/speech.voc";
        // encode gives the coded frames, and writeBytes writes them to the file unchanged.
        vocoder.writeBytes(vocoder.encode(audio), coded);
        System.out.println("encode: " + pcm + " (" + audio.length + " bytes of PCM) -> " + coded + " ("
                + new File(coded).length() + " bytes)");
        // The version passed must be the one the coded data was made with, so it is taken from the
        // compressor itself.
        System.out.println("decodeFile: " + vocoder.decodeFile(coded, vocoder.getVersion()).length + " bytes of PCM");
        // decodeStream takes a first frame and a count, here frames 2, 3 and 4. readChunk returns
        // the still-coded bytes of one frame.
        System.out.println("decodeStream (frames 2 to 4): " + vocoder.decodeStream(coded, 2, 3).size()
                + " frames; readChunk 0: " + vocoder.readChunk(coded, 0).length + " coded bytes");
    }
}
