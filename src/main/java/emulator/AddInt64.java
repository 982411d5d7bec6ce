/*
 * Replies with the sum of two signed 64-bit operands; an overflow wraps around.
 */
package emulator;

import trace.Insn;

class AddInt64 extends OpHandler {
    AddInt64() {
        super(Insn.ADD_INT64);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(arg[0] + arg[1]);
    }
}
