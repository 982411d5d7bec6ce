/*
 * Untyped collection of one kind with element ANY and arity 0, named like "list<T>".
 */
package types;

public class GenericCollectionType extends CollectionType {
    protected GenericCollectionType(CollectionKind collectionKind) {
        super(collectionKind, Type.ANY, 0);
    }

    @Override
    public String typeName() {
        return collectionKind.getLowerName() + "<T>";
    }
}
