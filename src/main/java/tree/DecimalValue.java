/*
 * Holds a money value as a BigDecimal rescaled to its money type's scale, visited through
 * visitDecimal and compared by that rescaled value.
 */
package tree;

import java.math.BigDecimal;
import types.MoneyType;
import types.Type;

public class DecimalValue extends NamedValue {
    public static DecimalValue of(BigDecimal val, Type type) {
        assert(type.isMoney());
        return new DecimalValue(null, val, (MoneyType)type);
    }

    private final BigDecimal value;

    private DecimalValue(String label, BigDecimal decimal, MoneyType type) {
        super(label, type);
        // setScale without a rounding mode throws ArithmeticException when digits would be lost,
        // e.g. 1.234 at scale 2, while 1.2 at scale 2 becomes 1.20.
        this.value = decimal.setScale(type.getScale());
    }

    public BigDecimal getValue() {
        return value;
    }

    public void accept(Visitable visitor, Object cxt) {
        visitor.visitDecimal(this, cxt);
    }

    @Override public Number asNumber() {
        return getValue();
    }

    public Object toJava() {
        return getValue();
    }
}
