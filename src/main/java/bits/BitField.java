package bits;

/**
 * A named run of bits; a field built from another starts where that one ends.
 */
public class BitField {
    public final String name;
    public final int offset;
    public final int size;

    public BitField(final String name, final int offset, final int size) {
        this.name = name;
        this.offset = offset;
        this.size = size;
    }

    public BitField(final String name, final BitField prev, final int size) {
        this(name, prev.offset + prev.size, size);
    }
}
