package emulator;

import trace.Insn;

class MulMoneyNum extends OpHandler {
    MulMoneyNum() {
        super(Insn.MUL_MONEY_NUM);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        // Money times a plain integer stays at the same scale.
        executor.reply(arg[0] * arg[1]);
    }
}
