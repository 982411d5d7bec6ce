/*
 * Base whose constructor asserts, when assertions are enabled, that the kind is composite.
 */
package types;

public abstract class SimpleType extends Type {
    protected SimpleType(Kind kind) {
        super(kind);
        assert kind.isComposite();
    }
}
