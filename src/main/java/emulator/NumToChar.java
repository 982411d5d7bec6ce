/*
 * Adds '0' to the first operand to get a digit's character code, so 5 gives 53.
 */
package emulator;

import trace.Insn;

class NumToChar extends OpHandler {
    NumToChar() {
        super(Insn.NUM_TO_CHAR);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply('0' + arg[0]);
    }
}
