/*
 * Multiplies the first operand by the executor's money scale, so 3 at scale 100 gives 300;
 * overflow wraps.
 */
package emulator;

import trace.Insn;

class Int64ToMoney extends OpHandler {
    Int64ToMoney() {
        super(Insn.INT64_TO_MONEY);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(arg[0] * executor.moneyScale());
    }
}
