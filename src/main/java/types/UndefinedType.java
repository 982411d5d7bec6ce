/*
 * Type of kind UNDEFINED, whose zero flags fail every Kind test.
 */
package types;

public final class UndefinedType extends Type {
    UndefinedType() {
        super(Kind.UNDEFINED);
    }
}
