/*
 * Type of kind NULL; Type.NULL holds the shared instance.
 */
package types;

public final class NullType extends Type {
    NullType() {
        super(Kind.NULL);
    }
}
