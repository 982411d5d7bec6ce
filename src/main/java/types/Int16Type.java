/*
 * Type of kind INT16 keeping a zero IntValue built with itself.
 */
package types;

import tree.IntValue;

public final class Int16Type extends Type {
    private final IntValue value = IntValue.of(0L, this);

    Int16Type() {
        super(Kind.INT16);
    }
}
