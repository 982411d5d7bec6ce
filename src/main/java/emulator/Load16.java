/*
 * Replies with the low 16 bits of the first operand, zero-extended, so 0x12345 gives 0x2345.
 */
package emulator;

import trace.Insn;

class Load16 extends OpHandler {
    Load16() {
        super(Insn.LOAD16);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(arg[0] & 0xFFFFL);
    }
}
