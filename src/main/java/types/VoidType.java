/*
 * Type of kind VOID; Type.VOID holds the shared instance.
 */
package types;

public final class VoidType extends Type {
    VoidType() {
        super(Kind.VOID);
    }
}
