package types;

import tree.IntValue;

/**
 * Type of kind UINT32 keeping a zero IntValue built with itself.
 */
public final class UInt32Type extends Type {
    private final IntValue value = IntValue.of(0L, this);

    UInt32Type() {
        super(Kind.UINT32);
    }
}
