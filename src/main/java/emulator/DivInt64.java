/*
 * Divides the first operand by the second as signed 64-bit integers, truncating toward zero: -7 /
 * 2 gives -3.
 */
package emulator;

import trace.Insn;

class DivInt64 extends OpHandler {
    DivInt64() {
        super(Insn.DIV_INT64);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        // A zero divisor throws ArithmeticException.
        executor.reply(arg[0] / arg[1]);
    }
}
