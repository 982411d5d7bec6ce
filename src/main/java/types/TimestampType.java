/*
 * Type of kind TIMESTAMP keeping a zero IntValue built with itself.
 */
package types;

import tree.IntValue;

public final class TimestampType extends Type {
    private final IntValue value = IntValue.of(0L, this);

    TimestampType() {
        super(Kind.TIMESTAMP);
    }
}
