/*
 * One-byte field read at its fixed offset in a buffer.
 */
package wire;

import java.nio.ByteBuffer;

public class ByteField extends BaseField {
    public ByteField(Field prev, String name) {
        super(prev, name);
    }

    public ByteField(int offset, String name) {
        super(offset, name);
    }

    public Byte readByte(ByteBuffer buffer) {
        // Absolute get: the buffer's position is left unchanged, and the byte comes back signed,
        // so 0xff reads as -1.
        return buffer.get(getOffset());
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public Number read(ByteBuffer buffer) {
        return readByte(buffer);
    }
}
