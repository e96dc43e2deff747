package com.sohu.videoedit.utils;

/**
 * 16-bit PCM samples held as byte pairs.
 */
public class ByteUtil {

    /** The sample of two bytes; little-endian (low byte first) unless bigEndian. */
    public static short getShort(byte first, byte second, boolean bigEndian) {
        if (bigEndian) {
            return (short) (((first & 0xff) << 8) | (second & 0xff));
        }
        return (short) (((second & 0xff) << 8) | (first & 0xff));
    }

    /** The mean of two little-endian samples, as a little-endian byte pair. */
    public static byte[] averageShortByteArray(byte firstLow, byte firstHigh, byte secondLow, byte secondHigh) {
        int a = getShort(firstLow, firstHigh, false);
        int b = getShort(secondLow, secondHigh, false);
        short mean = (short) ((a + b) / 2);
        return new byte[]{(byte) (mean & 0xff), (byte) ((mean >> 8) & 0xff)};
    }
}
