/*
 * Type of kind INT32 keeping a zero IntValue built with itself.
 */
package types;

import tree.IntValue;

public final class Int32Type extends Type {
    private final IntValue value = IntValue.of(0L, this);

    Int32Type() {
        super(Kind.INT32);
    }
}
