/*
 * Turns an operand word, read as double bits, into decimal text with a fixed number of fractional
 * digits; subclasses choose the format.
 */
package emulator;

import java.util.Locale;
import trace.Insn;

class DoubleToStr0 extends StringOp {
    /**
     * The format of the text: "%.0f" here, "%.2f" for DoubleToStr2.
     */
    private final String format;

    DoubleToStr0() {
        this(Insn.DOUBLE_TO_STR0, "%.0f");
    }

    DoubleToStr0(Insn insn, String format) {
        super(insn);
        this.format = format;
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        emitString(executor, 0);
    }

    /**
     * Locale.ROOT keeps '.' as the decimal point. Formatter rounds half up, so 2.5 with "%.0f"
     * gives "3".
     */
    @Override String lookup(InstructionExecutor executor, int operand, long num) {
        return String.format(Locale.ROOT, format, Double.longBitsToDouble(num));
    }
}
