/*
 * Stand-in for OpenJPEG's JNI encoder, whose native library can't be had. It hands the JPEG 2000
 * coding on to JJ2000 (com.github.jai-imageio:jai-imageio-jpeg2000).
 */
package com.example.openjpeg;

import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriter;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriterSpi;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

public class Encoder {

    /**
     * Codes width x height ARGB pixels into a JPEG 2000 file with code-blocks of blockSize.
     * Quality 100 is lossless; below it the file gets quality / 10 bits a pixel.
     * Returns false, with no file left, when the file could not be written.
     */
    public boolean encode(int[] argb, int width, int height, int quality, int blockSize, String outputPath) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        image.setRGB(0, 0, width, height, argb, 0, width);
        J2KImageWriteParam param = new J2KImageWriteParam();
        param.setLossless(quality >= 100);
        if (quality < 100) {
            param.setFilter(J2KImageWriteParam.FILTER_97);
            param.setEncodingRate(quality / 10.0);
        }
        param.setCodeBlockSize(new int[]{blockSize, blockSize});
        File file = new File(outputPath);
        J2KImageWriter writer = new J2KImageWriter(new J2KImageWriterSpi());
        try (ImageOutputStream out = new FileImageOutputStream(file)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
            return true;
        } catch (IOException | RuntimeException e) {
            file.delete();
            return false;
        } finally {
            writer.dispose();
        }
    }
}
