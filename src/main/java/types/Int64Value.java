/*
 * Describes a fixed-capacity string type over characters, built only through create. Equality and
 * typeName depend on the length alone.
 */
package types;

/**
 * Type descriptor for strings of a given length; equality depends on the
 * length only.
 */
public final class Int64Value extends ArrayType {
    public static Int64Value create(int capacity) {
        return new Int64Value(capacity);
    }

    /**
     * Instances are obtained through create.
     */
    private Int64Value(int capacity) {
        super(Kind.STRING, Type.CHARACTER, capacity);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Int64Value))
            return false;

        if (o == this)
            return true;

        Int64Value v = (Int64Value) o;
        // Two instances of length 10 are equal; hashCode returns the STRING kind's hash for every
        // instance, which keeps it consistent with this equality.
        return getLength() == v.getLength();
    }

    public String typeName() {
        long length = getLength();

        StringBuilder buf = new StringBuilder(32);
		  buf.append(getKind().getLowerName()).append('(');
        // A length of 0 prints a question mark, giving the kind's lower name followed by (?),
        // while 12 gives (12).
        if (length == 0)
            buf.append('?');
        else
            buf.append(length);
        buf.append(')');
        return buf.toString();

    }

    public int hashCode() {
        return Kind.STRING.hashCode();
    }
}
