/*
 * Turns bytes into lowercase hex text, two characters per byte.
 */
package util;

import java.nio.charset.Charset;

public class HexUtil {

    private static final Charset ASCII = Charset.forName("US-ASCII");

    public static String toHex(byte[] data, int radix) {
        assert radix == 16;
        final char[] hex = new char[data.length * 2];
        for (int i = 0, d = 0; i < data.length; i++, d += 2) {
            // The & 0xF mask drops sign bits: byte -1 gives f and f, so "ff".
            hex[d + 0] = Character.forDigit((data[i] >> 4) & 0xF, 16);
            hex[d + 1] = Character.forDigit((data[i] >> 0) & 0xF, 16);
        }
        return String.valueOf(hex);
    }

}
