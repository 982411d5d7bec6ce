/*
 * Replies with the second operand when the first is non-zero, otherwise with the third.
 */
package emulator;

import trace.Insn;

class BoolSelect extends OpHandler {
    BoolSelect() {
        super(Insn.BOOL_SELECT);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(arg[0] != 0 ? arg[1] : arg[2]);
    }
}
