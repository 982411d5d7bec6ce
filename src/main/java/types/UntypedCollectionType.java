package types;

/**
 * Backs Type.COLLECTION and always prints as "collection<T>".
 */
final class UntypedCollectionType extends CollectionType {
    UntypedCollectionType(CollectionKind collectionAlt, Type type, int i) {
        super(collectionAlt, type, i);
    }

    @Override
    public String typeName() {
        return "collection<T>";
    }
}
