/*
 * Replies with the first operand unless it is zero, otherwise with the second, so (0, 7) gives 7.
 */
package emulator;

import trace.Insn;

class NullSelect extends OpHandler {
    NullSelect() {
        super(Insn.NULL_SELECT);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(arg[0] != 0 ? arg[0] : arg[1]);
    }
}
