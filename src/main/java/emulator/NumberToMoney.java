/*
 * Reads the first operand's bits as a double, multiplies by the money scale and rounds to the
 * nearest long, so 1.25 at scale 100 gives 125.
 */
package emulator;

import trace.Insn;

class NumberToMoney extends OpHandler {
    NumberToMoney() {
        super(Insn.NUMBER_TO_MONEY);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(Math.round(Double.longBitsToDouble(arg[0])
            * executor.moneyScale()));
    }
}
