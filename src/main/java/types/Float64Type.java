/*
 * Type of kind FLOAT64 keeping a 0.0 DoubleValue built with itself.
 */
package types;

import tree.DoubleValue;

public final class Float64Type extends Type {
    private final DoubleValue value = DoubleValue.of(0.0D, this);

    Float64Type() {
        super(Kind.FLOAT64);
    }
}
