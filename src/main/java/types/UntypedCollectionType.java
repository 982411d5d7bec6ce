/*
 * Collection type named "collection<T>" whatever its fields; CollectionType.UNTYPED_COLLECTION is
 * its shared instance.
 */
package types;

final class UntypedCollectionType extends CollectionType {
    UntypedCollectionType(CollectionKind collectionKind, Type type, int arity) {
        super(collectionKind, type, arity);
    }

    @Override
    public String typeName() {
        return "collection<T>";
    }
}
