/*
 * Base for types that wrap an element type; hashCode mixes the Kind and the element type, and
 * matchesType compares the same two against a collection.
 */
package types;

public abstract class ContainerType extends SimpleType {
    protected final Type elementType;

    protected ContainerType(Kind kind, Type type) {
        super(kind);
        elementType = type;
    }

    protected boolean matchesType(CollectionType collectiontype) {
        return kind == collectiontype.kind && elementType.equals(collectiontype.elementType);
    }

    public final Type getElementType() {
        return elementType;
    }

    @Override
    public int hashCode() {
        return 31 * kind.hashCode() + elementType.hashCode();
    }
}
