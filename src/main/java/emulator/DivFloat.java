package emulator;

import trace.Insn;

class DivFloat extends OpHandler {
    DivFloat() {
        super(Insn.DIV_FLT);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        final float divisor = Float.intBitsToFloat((int) arg[1]);
        if (divisor == 0.0f) {
            throw new ArithmeticException("/ by zero");
        }
        executor.reply(Float.intBitsToFloat((int) arg[0]) / divisor);
    }
}
