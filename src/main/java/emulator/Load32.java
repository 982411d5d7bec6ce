/*
 * Replies with the low 32 bits of the first operand, zero-extended, so -1 gives 0xFFFFFFFF.
 */
package emulator;

import trace.Insn;

class Load32 extends OpHandler {
    Load32() {
        super(Insn.LOAD32);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(arg[0] & 0xFFFFFFFFL);
    }
}
