/*
 * Holds one 17-byte tuple in a little-endian direct buffer, tagged with a stream number, and
 * decodes each field through the shared layout. Getters read at absolute offsets, so the buffer's
 * position never matters. writeByte is the only write path, and toString hands the whole packet to
 * the describer.
 */
package wire;

import java.nio.ByteBuffer;

public class Packet implements PacketInfo {
    /**
     * Offset plus size of the last layout field: 16 + 1 = 17.
     */
    static final int TUPLE_SIZE =
            Layout.FIELDS[Layout.FIELDS.length - 1].getOffset()
                    + Layout.FIELDS[Layout.FIELDS.length - 1].getSize();

    private static ShortField[] ALU_MICROCODE = new ShortField[]{Layout.ALU1_MICROCODE, Layout.ALU2_MICROCODE};
    /**
     * Sets one bit for the byte index that holds the high byte of each case-related short. With
     * little-endian order those indexes are 5, 7, 9 and 11, so the mask is 0xAA0. The shifts run
     * on int before widening to long.
     */
    static final long CASE_MASK =
            1 << Layout.TARGET_ID.adjustedOffset() |
                    1 << Layout.NEXT_CASE_ID.adjustedOffset() |
                    1 << Layout.NEXT_SIBLING_ID.adjustedOffset() |
                    1 << Layout.PASS_THROUGH_ID.adjustedOffset();
    private final int streamId;
    private final String name;

    private final ByteBuffer buffer;
    private final Boolean flag;

    private static ByteBuffer newBuffer() {
        return WireUtil.allocateBuffer(TUPLE_SIZE);
    }

    public Packet(int stream) {
        this(stream, null, null, newBuffer());
    }

    private Packet(int stream, String name, Boolean flag, ByteBuffer buffer) {
        this.streamId = stream;
        this.name = name;
        this.flag = flag;
        this.buffer = buffer;
    }

    @Override
    public ByteBuffer readOnlyBuffer() {
        final ByteBuffer readOnly = buffer.asReadOnlyBuffer();
        // A read-only view starts in big-endian order, so the order is copied back; without it,
        // shorts would decode byte-swapped.
        readOnly.order(buffer.order());
        return readOnly;
    }

    @Override
    public Field[] fields() {
        return Layout.FIELDS;
    }

    @Override
    public int fixTemplate() {
        return Layout.FIX_OUTPUT_TEMPLATE.readByte(buffer);
    }

    @Override
    public boolean hasFlag(int flag) {
        assert flag < Layout.FLAGS.getSize()*8;
        // Shift binds tighter than &, so this tests bit flag of the signed flags byte. Bit 7 still
        // works, since -128 & 128 is nonzero.
        return (flags() & 1 << flag) != 0;
    }

    @Override
    public int flags() {
        return Layout.FLAGS.readByte(buffer);
    }

    @Override
    public int inTupleSize() {
        return Layout.IN_TUPLE_SIZE.readByte(buffer);
    }

    @Override
    public int readAluMicrocode(int alu) {
        // Index 0 reads ALU-1 and 1 reads ALU-2; any other index throws.
        return ALU_MICROCODE[alu].readShort(buffer);
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public int outTupleSize() {
        return Layout.OUT_TUPLE_SIZE.readByte(buffer);
    }

    @Override
    public int socketId() {
        return Layout.SOCKET_ID.readByte(buffer);
    }

    @Override
    public int streamId() {
        return streamId;
    }

    @Override
    public int nextCaseId() {
        return Layout.NEXT_CASE_ID.readShort(buffer);
    }

    @Override
    public int passThroughId() {
        return Layout.PASS_THROUGH_ID.readShort(buffer);
    }

    @Override
    public int nextSiblingId() {
        return Layout.NEXT_SIBLING_ID.readShort(buffer);
    }

    @Override
    public int targetId() {
        return Layout.TARGET_ID.readShort(buffer);
    }

    public void writeByte(int index, byte value) {
        // Absolute put at index, which must be below 17.
        this.buffer.put(index, value);
    }

    @Override
    public String toString() {
        return Describer.describe(this);
    }
}
