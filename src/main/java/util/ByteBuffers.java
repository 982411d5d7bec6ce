package util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ByteBuffers {

    /**
     * Decodes the bytes from index 0 to the limit, whatever the buffer's position; the buffer is
     * left untouched.
     */
    public static String decode(final ByteBuffer buffer, final Charset charset) {
        final ByteBuffer all = buffer.duplicate();
        all.position(0);
        return charset.decode(all).toString();
    }
}
