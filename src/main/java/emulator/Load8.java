/*
 * Replies with the low byte of the first operand, zero-extended, so 0x1FF gives 0xFF.
 */
package emulator;

import trace.Insn;

class Load8 extends OpHandler {
    Load8() {
        super(Insn.LOAD8);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(arg[0] & 0xFFL);
    }
}
