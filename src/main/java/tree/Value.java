/*
 * Bases equality, hashing and default rendering on toJava and ignores the type, so two IntValues
 * of different integral types both holding 5 are equal.
 */
package tree;

import types.Type;

/**
 * A terminal linked to a data type.
 */
public abstract class Value extends Expression implements Terminal {
    protected Value(Type type) {
        super(type);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Value))
            return false;

        Value other = (Value)o;
        return toJava().equals(other.toJava());
    }

    public String render() {
        return toJava().toString();
    }

    public abstract Object toJava();

    public int hashCode() {
        return toJava().hashCode();
    }
}
