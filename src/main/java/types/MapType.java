/*
 * Untyped map with element ANY and arity 0, named "map<K, V>".
 */
package types;

public class MapType extends AbstractMapType {
    protected MapType() {
        super(Type.ANY, 0);
    }

    @Override
    public String typeName() {
        return collectionKind.getLowerName() + "<K, V>";
    }
}
