/*
 * Wildcard type printed as "T"; Kind.ANY flags are -1, so every Kind flag test passes.
 */
package types;

public class AnyType extends Type {
    AnyType() {
        super(Kind.ANY);
    }

    @Override
    public String typeName() {
        return "T";
    }
}
