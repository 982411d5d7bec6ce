/*
 * Subtracts double operands by passing the whole operand array to InstructionExecutor.diffDouble
 * and replying with its result.
 */
package emulator;

import trace.Insn;

class SubDouble extends OpHandler {
    SubDouble() {
        super(Insn.SUB_DBL);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(InstructionExecutor.diffDouble(arg));
    }
}
