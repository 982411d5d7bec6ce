package types;

import tree.IntValue;

/**
 * Type of kind UINT64 keeping a zero IntValue built with itself.
 */
public final class UInt64Type extends Type {
    private final IntValue value = IntValue.of(0L, this);

    UInt64Type() {
        super(Kind.UINT64);
    }
}
