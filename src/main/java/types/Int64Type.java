/*
 * Type of kind INT64 keeping a zero IntValue built with itself.
 */
package types;

import tree.IntValue;

public final class Int64Type extends Type {
    private final IntValue value = IntValue.of(0L, this);

    Int64Type() {
        super(Kind.INT64);
    }
}
