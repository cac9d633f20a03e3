/*
 * Packs a block as a 4-byte flags header followed by its payload, and splits such a packed array
 * back into an EncodedBlock. The static block registers lambdas with
 * Ae600bf245a51af6cb0901ab3751003aa190a102a under negative integer keys. The public methods call
 * that class with the same keys, so encodeBlock and parseBlock work on one shared layout and undo
 * each other.
 */
package com.norlafen.compression.utils;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class BlockCodec {

    static {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16059, (Object self, Object[] a) -> {
            byte[] rawBlock = (byte[]) a[1];
            // ByteBuffer writes big-endian, so flags 1 with payload {9} becomes {0, 0, 0, 1, 9}.
            return ByteBuffer.allocate(4 + rawBlock.length).putInt((Integer) a[0]).put(rawBlock).array();
        });
        Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16060, (Object self, Object[] a) -> {
            byte[] rawBlock = (byte[]) a[0];
            // An array shorter than the header yields null rather than throwing, so callers of
            // parseBlock must check for null.
            if (rawBlock.length < 4) {
                return null;
            }
            // The data is a copy of the bytes after the header, so an input of exactly 4 bytes
            // gives an empty payload.
            return new EncodedBlock(ByteBuffer.wrap(rawBlock).getInt(), Arrays.copyOfRange(rawBlock, 4, rawBlock.length));
        });
    }

    public static class EncodedBlock {
        private int flags;
        private byte[] data;

        static {
            // getFlags and getData pass these two keys, -16057 and -16058, so the fields are read
            // through these lambdas.
            Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16057, (EncodedBlock self, Object[] a) -> self.flags);
            Ae600bf245a51af6cb0901ab3751003aa190a102a.put(-16058, (EncodedBlock self, Object[] a) -> self.data);
        }

        public EncodedBlock(int flags, byte[] data) {
            this.flags = flags;
            this.data = data;
        }

        public int getFlags() {
            return Ae600bf245a51af6cb0901ab3751003aa190a102a.i(-16057, this, null);
        }

        public byte[] getData() {
            return (byte[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16058, this, null);
        }
    }

    // 实现由保护运行时提供
    public static EncodedBlock parseBlock(byte[] rawBlock) {
        return (EncodedBlock) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16060, null, rawBlock);
    }

    private static byte[] transformBlock(byte[] block, int width, int height, int blockWidth, int blockHeight, byte mask1, int mask2) {
        return (byte[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16053, null, block, width, height,
                blockWidth, blockHeight, mask1, mask2);
    }

    private static byte[] processBlock(byte[] data, int width, int height, int blockWidth, int blockHeight) {
        return (byte[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16054, null, data, width, height,
                blockWidth, blockHeight);
    }

    public static byte[] encodeBlock(int flags, byte[] rawBlock) {
        return (byte[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-16059, null, flags, rawBlock);
    }
}
