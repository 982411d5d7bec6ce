/*
 * Replies with the bitwise XOR of the first two 64-bit operand words.
 */
package emulator;

import trace.Insn;

class BitXor extends OpHandler {
    BitXor() {
        super(Insn.BIT_XOR);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(arg[0] ^ arg[1]);
    }
}
