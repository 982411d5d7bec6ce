/*
 * Turns an 80-byte license array into LicenseData once a byte-sum checksum passes. Six 64-bit
 * words are read from the first 48 bytes and XORed with a mask table. The sum of every byte of the
 * first five words plus the low six bytes of the last word must match the top 16 bits of that last
 * word. Word 0 becomes the expiry date, word 1 the chip ID and word 2 the limit.
 */
package license;

import util.LongReader;

import java.util.Date;

public class LicenseDecoder {
    private static final int[][] rotationOffsets = {{0, 1, 62, 28, 27}, {36, 44, 6, 55, 20}, {3, 10, 43, 25, 39}, {41, 45, 15, 21, 8}, {18, 2, 61, 56, 14}};
    private static final long[] roundConstants = {1L, 32898L, -9223372036854742902L, -9223372034707259392L, 32907L, 2147483649L, -9223372034707259263L, -9223372036854743031L, 138L, 136L, 2147516425L, 2147483658L, 2147516555L, -9223372036854775669L, -9223372036854742903L, -9223372036854743037L, -9223372036854743038L, -9223372036854775680L, 32778L, -9223372034707292150L, -9223372034707259263L, -9223372036854742912L, 2147483649L, -9223372034707259384L};
    private static final long[] checksumMasks = {0L, 0L, 0L, 0L, 0L, 0L};

    public static LicenseData decode(byte[] bytes) {
        long[] state = new long[6];
        if (bytes.length != 80) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < 6; i++) {
            state[i] = LongReader.readLong(bytes, i * 8);
        }
        for (int i = 0; i < 6; i++) {
            state[i] ^= checksumMasks[i];
        }
        // Byte sum over the first 46 bytes, stored in the top 16 bits of the last word
        long sum = 0L;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 8; j++) {
                if ((i != 5) || (j < 6)) {
                    long mask = state[i] >>> (j * 8);
                    sum += (mask & 255L);
                }
            }
        }
        // The shift binds tighter than &, so the mask keeps only the top 16 bits. Shifting the sum
        // left by 48 keeps only its low 16 bits, so a sum of 0x10005 compares as 0x0005.
        boolean checksumOk = sum << 48 == (state[5] & 0xFFFFFFFFFFFFFFFFL << 48);
        if (!checksumOk) {
            throw new IllegalArgumentException();
        }
        // Dividing word 0 by one million gives epoch milliseconds. The int cast keeps only the low
        // 32 bits of word 2, and the customer ID and attributes are left null.
        return new LicenseData(null, new Date(state[0] / 1000000L), state[1], null, (int) state[2]);
    }
}
