package emulator;

import trace.Insn;

class DivDouble extends OpHandler {
    DivDouble() {
        super(Insn.DIV_DBL);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        final double divisor = Double.longBitsToDouble(arg[1]);
        if (divisor == 0.0) {
            throw new ArithmeticException("/ by zero");
        }
        executor.reply(Double.longBitsToDouble(arg[0]) / divisor);
    }
}
