/*
 * Type of kind FLOAT32 keeping a 0.0 DoubleValue built with itself.
 */
package types;

import tree.DoubleValue;

public final class Float32Type extends Type {
    private final DoubleValue value = DoubleValue.of(0.0D, this);

    Float32Type() {
        super(Kind.FLOAT32);
    }
}
