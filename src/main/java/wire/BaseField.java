/*
 * Shared name and byte offset for fields laid out one after another in a buffer.
 */
package wire;

public abstract class BaseField implements Field {
    private final String name;
    private final int offset;

    protected BaseField(Field prev, String name) {
        // Places this field right after prev: after a 1-byte field at 3, this one starts at 4.
        this.offset = prev.getOffset() + prev.getSize();
        this.name = name;
    }

    protected BaseField(int offset, String name) {
        this.offset = offset;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getOffset() {
        return offset;
    }
}
