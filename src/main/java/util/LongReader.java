package util;

public class LongReader {

    /**
     * Reads eight bytes little-endian from offset; bytes past the end of the array read as 0.
     */
    public static long readLong(final byte[] bytes, final int offset) {
        long value = 0;
        for (int i = 7; i >= 0; --i) {
            final int index = offset + i;
            value = value << 8 | (index < bytes.length ? bytes[index] & 0xFF : 0);
        }
        return value;
    }
}
