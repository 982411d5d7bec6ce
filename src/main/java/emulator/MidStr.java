/*
 * Drops the lowest arg[1] bytes of the first operand by shifting it right.
 */
package emulator;

import trace.Insn;

class MidStr extends OpHandler {
    MidStr() {
        super(Insn.MID_STR);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        final long from = arg[1];
        // Java masks shift counts to six bits, so without this check a shift of 8 bytes would
        // return the word unchanged.
        executor.reply(from >= 8 ? 0L : arg[0] >>> (8 * from));
    }
}
