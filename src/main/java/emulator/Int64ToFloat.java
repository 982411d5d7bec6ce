/*
 * Converts the first operand from a 64-bit integer to a float; large values round to the nearest
 * float.
 */
package emulator;

import trace.Insn;

class Int64ToFloat extends OpHandler {
    Int64ToFloat() {
        super(Insn.INT64_TO_FLOAT32);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply((float) arg[0]);
    }
}
