/*
 * Holds a 64-bit integer of an integral type. Printer prints it in decimal and then its hex form
 * in a comment.
 */
package tree;

import types.Type;

public class IntValue extends NamedValue {
    public static IntValue of(long val, Type type) {
        assert(type.isIntegral());
        return new IntValue(null, val, type);
    }

    private Long value;

    private IntValue(String label, Long l, Type type) {
        super(label, type);
        this.value = l;
    }

    public Long getValue() {
        return value;
    }

    /**
     * Unboxes value; the only constructor path, of, boxes a primitive long, so the value is never
     * null.
     */
    public long longValue() {
        return value;
    }

    public void accept(Visitable visitor, Object cxt) {
        visitor.visitInt(this, cxt);
    }

    @Override public Number asNumber() {
        return getValue();
    }

    public Object toJava() {
        return getValue();
    }
}
