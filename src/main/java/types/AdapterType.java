/*
 * Type of kind ADAPTER; Type.ADAPTER holds the shared instance.
 */
package types;

public final class AdapterType extends Type {
    AdapterType() {
        super(Kind.ADAPTER);
    }
}
