/*
 * Fixed-length array type: an element type plus a length, both used by equals and hashCode, with
 * typeName writing the leaf element name followed by one bracket group per array level.
 */
package types;

public class ArrayType extends ContainerType {
    private final int length;

    /**
     * The kind comes from the caller; SimpleType asserts that it has the composite flag.
     */
    protected ArrayType(Kind kind, Type type, int length) {
        super(kind, type);
        this.length = length;
    }

    /**
     * Kind is not compared, so two arrays of equal length and equal element type match whatever
     * kind each was built with.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ArrayType)) {
            return false;
        }
        if (obj == this) {
            return true;
        } else {
            ArrayType arraytype = (ArrayType) obj;
            return length == arraytype.length && elementType.equals(arraytype.elementType);
        }
    }

    @Override
    public String typeName() {
        StringBuilder stringbuilder = new StringBuilder();
        if (elementType.isContainer() && !elementType.isString()) {
            stringbuilder.append("[").append(length).append("]");
            Type nextType;
            Type type;
            // Each nested container must be an ArrayType; a string ends the descent as an element.
            // Example: int64 inside [3] inside [2] gives "int64[2][3]".
            for (type = elementType; type.isContainer() && !type.isString(); type = nextType) {
                ArrayType arraytype = (ArrayType) type;
                stringbuilder.append("[").append(arraytype.getLength()).append("]");
                nextType = arraytype.getElementType();
            }

            stringbuilder.insert(0, type.typeName());
        } else {
            // A non-container or string element prints through its toString, e.g. int32 with
            // length 4 gives "int32[4]".
            stringbuilder.append(elementType);
            stringbuilder.append("[").append(length).append("]");
        }
        return stringbuilder.toString();
    }

    public int getLength() {
        return length;
    }

    @Override
    public int hashCode() {
        return 31 * elementType.hashCode() + length;
    }
}
