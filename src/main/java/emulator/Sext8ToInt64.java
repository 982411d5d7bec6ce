/*
 * Sign-extends the low byte of the first operand, so 0xFF gives -1 and 0x7F gives 127.
 */
package emulator;

import trace.Insn;

class Sext8ToInt64 extends OpHandler {
    Sext8ToInt64() {
        super(Insn.INT08_TO_INT64);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply((byte) arg[0]);
    }
}
