/*
 * Reads the first two operand words as IEEE-754 double bits and replies with their sum.
 */
package emulator;

import trace.Insn;

class AddDouble extends OpHandler {
    AddDouble() {
        super(Insn.ADD_DBL);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(Double.longBitsToDouble(arg[0])
            + Double.longBitsToDouble(arg[1]));
    }
}
