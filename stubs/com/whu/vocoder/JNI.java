/*
 * Stand-in for the native speech vocoder's JNI class, which can't be had. It is a small real codec,
 * G.711 mu-law: one coded byte for each 16-bit sample.
 */
package com.whu.vocoder;

public class JNI {

    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    public byte[] encode(short[] pcm) {
        byte[] coded = new byte[pcm.length];
        for (int n = 0; n < pcm.length; n++) {
            int sample = pcm[n];
            int sign = sample < 0 ? 0x80 : 0;
            int magnitude = Math.min(Math.abs(sample), CLIP) + BIAS;
            int exponent = 7;
            while (exponent > 0 && (magnitude & (0x4000 >> (7 - exponent))) == 0) {
                exponent--;
            }
            int mantissa = (magnitude >> (exponent + 3)) & 0x0F;
            coded[n] = (byte) ~(sign | (exponent << 4) | mantissa);
        }
        return coded;
    }

    public short[] decode(byte[] coded) {
        short[] pcm = new short[coded.length];
        for (int n = 0; n < coded.length; n++) {
            int value = ~coded[n] & 0xFF;
            int exponent = (value >> 4) & 0x07;
            int magnitude = ((((value & 0x0F) << 3) + BIAS) << exponent) - BIAS;
            pcm[n] = (short) ((value & 0x80) != 0 ? -magnitude : magnitude);
        }
        return pcm;
    }
}
