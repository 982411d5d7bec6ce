package types;

import tree.IntValue;

/**
 * Type of kind UINT08 keeping a zero IntValue built with itself.
 */
public final class UInt8Type extends Type {
    private final IntValue value = IntValue.of(0L, this);

    UInt8Type() {
        super(Kind.UINT08);
    }
}
