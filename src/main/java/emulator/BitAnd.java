/*
 * Replies with the bitwise AND of the first two 64-bit operand words.
 */
package emulator;

import trace.Insn;

class BitAnd extends OpHandler {
    BitAnd() {
        super(Insn.BIT_AND);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(arg[0] & arg[1]);
    }
}
