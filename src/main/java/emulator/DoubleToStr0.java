package emulator;

import java.util.Locale;
import trace.Insn;

class DoubleToStr0 extends StringOp {
    DoubleToStr0() {
        super(Insn.DOUBLE_TO_STR0);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        emitString(executor, 0);
    }

    @Override String lookup(InstructionExecutor executor, int table, long num) {
        return String.format(Locale.ROOT, "%.0f", Double.longBitsToDouble(num));
    }
}
