package types;

public abstract class SimpleType extends Type {
    protected SimpleType(Kind kind1) {
        super(kind1);
        // Requires bit 1 in the kind flags; checked only when assertions are enabled.
        assert kind1.isComposite();
    }
}
