package emulator;

import java.util.Locale;
import trace.Insn;

class DoubleToStr2 extends StringOp {
    DoubleToStr2() {
        super(Insn.DOUBLE_TO_STR2);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        emitString(executor, 0);
    }

    @Override String lookup(InstructionExecutor executor, int table, long num) {
        return String.format(Locale.ROOT, "%.2f", Double.longBitsToDouble(num));
    }
}
