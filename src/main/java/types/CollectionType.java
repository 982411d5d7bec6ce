/*
 * Base for collection types: a collection kind, an arity and an element type, with shared untyped
 * instances for each kind. Equality and hashing use all of these plus the Kind.
 */
package types;

public abstract class CollectionType extends ContainerType {
    /**
     * Has no collection kind, element ANY and arity 0; Type.COLLECTION exposes it.
     */
    static final CollectionType UNTYPED_COLLECTION = new UntypedCollectionType(null, Type.ANY, 0);
    protected final int arity;
    protected final CollectionKind collectionKind;
    /**
     * These shared instances all have element ANY and arity 0, so they differ only by collection
     * kind, and LIST never equals SET.
     */
    public static final GenericCollectionType LIST = new GenericCollectionType(CollectionKind.LIST);
    public static final GenericCollectionType SET = new GenericCollectionType(CollectionKind.SET);
    public static final GenericCollectionType SEQUENCE = new GenericCollectionType(CollectionKind.SEQUENCE);
    public static final GenericCollectionType QUEUE = new GenericCollectionType(CollectionKind.QUEUE);
    public static final GenericCollectionType STACK = new GenericCollectionType(CollectionKind.STACK);
    public static final GenericCollectionType DEQUE = new GenericCollectionType(CollectionKind.DEQUE);
    public static final MapType MAP = new MapType();

    protected CollectionType(CollectionKind collectionKind, Type type, int arity) {
        super(Kind.COLLECTION, type);
        this.collectionKind = collectionKind;
        this.arity = arity;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CollectionType)) {
            return false;
        } else {
            CollectionType collectiontype = (CollectionType) obj;
            // matchesType adds the Kind and element type checks, so equal collections agree on all
            // four fields.
            return arity == collectiontype.arity && collectionKind == collectiontype.collectionKind && super.matchesType(collectiontype);
        }
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash + collectionKind.hashCode();
        hash = 31 * hash + arity;
        return hash;
    }
}
