package emulator;

import trace.Insn;

class NumToChar extends OpHandler {
    NumToChar() {
        super(Insn.NUM_TO_CHAR);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        if (arg[0] < 0 || arg[0] > 9) {
            throw new IllegalArgumentException("not a digit: " + arg[0]);
        }
        executor.reply((long) '0' + arg[0]);
    }
}
