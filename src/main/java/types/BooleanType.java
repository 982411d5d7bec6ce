/*
 * Type of kind BOOLEAN; Type.BOOLEAN holds the shared instance.
 */
package types;

public final class BooleanType extends Type {
    BooleanType() {
        super(Kind.BOOLEAN);
    }
}
