/*
 * Type of kind INT08 keeping a zero IntValue built with itself.
 */
package types;

import tree.IntValue;

public final class Int8Type extends Type {
    private final IntValue value = IntValue.of(0L, this);

    Int8Type() {
        super(Kind.INT08);
    }
}
