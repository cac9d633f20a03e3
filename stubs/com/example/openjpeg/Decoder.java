/*
 * Stand-in for OpenJPEG's JNI decoder, whose native library can't be had. It hands the JPEG 2000
 * decoding on to JJ2000 (com.github.jai-imageio:jai-imageio-jpeg2000).
 */
package com.example.openjpeg;

import com.github.jaiimageio.jpeg2000.J2KImageReadParam;
import com.github.jaiimageio.jpeg2000.impl.J2KImageReader;
import com.github.jaiimageio.jpeg2000.impl.J2KImageReaderSpi;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class Decoder {

    /**
     * Decodes the region (x, y, width, height) of a JPEG 2000 file, clipped to the image, at its
     * resolution reduced reduce times by half, into rows of ARGB pixels. Quality below 100 reads
     * only quality / 10 bits a pixel. Returns null when the file can't be read or the region is
     * outside the image.
     */
    public int[][] decode(String path, int quality, int reduce, int x, int y, int width, int height) {
        J2KImageReader reader = new J2KImageReader(new J2KImageReaderSpi());
        try (ImageInputStream in = new FileImageInputStream(new File(path))) {
            reader.setInput(in);
            Rectangle region = new Rectangle(x, y, width, height)
                    .intersection(new Rectangle(reader.getWidth(0), reader.getHeight(0)));
            if (region.isEmpty()) {
                return null;
            }
            J2KImageReadParam param = new J2KImageReadParam();
            param.setSourceRegion(region);
            param.setSourceSubsampling(1 << reduce, 1 << reduce, 0, 0);
            if (quality < 100) {
                param.setDecodingRate(quality / 10.0);
            }
            BufferedImage image = reader.read(0, param);
            int[][] rows = new int[image.getHeight()][];
            for (int row = 0; row < rows.length; row++) {
                rows[row] = image.getRGB(0, row, image.getWidth(), 1, null, 0, image.getWidth());
            }
            return rows;
        } catch (Exception e) {
            return null;
        } finally {
            reader.dispose();
        }
    }
}
