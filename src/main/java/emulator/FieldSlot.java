package emulator;

/**
 * A value of an SBE block: length bytes at offset, landing in input register group * 4 + id.
 */
public class FieldSlot {
    public final int id;
    public final int offset;
    public final int length;

    FieldSlot(final int id, final int offset, final int length) {
        this.id = id;
        this.offset = offset;
        this.length = length;
    }
}
