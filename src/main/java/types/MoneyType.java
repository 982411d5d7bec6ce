/*
 * Money type with fixed scale 5 and a zero DecimalValue; powerOfTen returns 10 to the index for
 * indexes 0 to 9, e.g. 3 gives 1000.
 */
package types;

import java.math.BigDecimal;
import tree.DecimalValue;
import tree.Value;

public class MoneyType extends Type {
    private static final int POWERS_OF_TEN[] = {
            1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000
    };
    private final Value value = DecimalValue.of(BigDecimal.ZERO, this);

    public static int powerOfTen(int index) {
        return POWERS_OF_TEN[index];
    }

    MoneyType() {
        super(Kind.MONEY);
    }

    public int getScale() {
        return 5;
    }
}
