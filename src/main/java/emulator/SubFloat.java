/*
 * Subtracts float operands by passing the whole operand array to InstructionExecutor.diffFloat and
 * replying with its result.
 */
package emulator;

import trace.Insn;

class SubFloat extends OpHandler {
    SubFloat() {
        super(Insn.SUB_FLT);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(InstructionExecutor.diffFloat(arg));
    }
}
