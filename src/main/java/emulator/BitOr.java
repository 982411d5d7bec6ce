/*
 * Replies with the bitwise OR of the first two 64-bit operand words.
 */
package emulator;

import trace.Insn;

class BitOr extends OpHandler {
    BitOr() {
        super(Insn.BIT_OR);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(arg[0] | arg[1]);
    }
}
