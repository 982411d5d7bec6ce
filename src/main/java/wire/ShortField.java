/*
 * Two-byte field read as a signed short at its offset, in the buffer's byte order.
 */
package wire;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ShortField extends BaseField {

    public ShortField(Field prev, String name) {
        super(prev, name);
    }

    public Short readShort(ByteBuffer buffer) {
        return buffer.getShort(getOffset());
    }

    // Offset of the most significant byte of the value.
    public int adjustedOffset() {
        // Under little-endian the high byte is the second one: a field at 4 gives 5.
        return WireUtil.BYTE_ORDER == ByteOrder.LITTLE_ENDIAN
                ? getOffset() + 1
                :  getOffset();
    }

    @Override
    public int getSize() {
        return 2;
    }

    @Override
    public Number read(ByteBuffer buffer) {
        return readShort(buffer);
    }
}
