package types;

import tree.IntValue;

/**
 * Type of kind UINT16 keeping a zero IntValue built with itself.
 */
public final class UInt16Type extends Type {
    private final IntValue value = IntValue.of(0L, this);

    UInt16Type() {
        super(Kind.UINT16);
    }
}
