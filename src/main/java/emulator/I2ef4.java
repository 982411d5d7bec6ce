package emulator;

import trace.Insn;

class I2ef4 extends OpHandler {
    I2ef4() {
        super(Insn.INT64_TO_FLOAT32);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply((float) arg[0]);
    }
}
