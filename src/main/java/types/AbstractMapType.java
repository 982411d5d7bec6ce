/*
 * Base for map types; fixes the collection kind to MAP.
 */
package types;

public abstract class AbstractMapType extends CollectionType {
    protected AbstractMapType(Type type, int arity) {
        super(CollectionKind.MAP, type, arity);
    }
}
