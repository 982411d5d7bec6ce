/*
 * Subtracts integer operands by passing the whole operand array to InstructionExecutor.diffLong
 * and replying with its result.
 */
package emulator;

import trace.Insn;

class SubInt64 extends OpHandler {
    SubInt64() {
        super(Insn.SUB_INT64);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(InstructionExecutor.diffLong(arg));
    }
}
