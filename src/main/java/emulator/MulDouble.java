/*
 * Reads both operands as IEEE 754 double bits, multiplies the doubles and replies with the double
 * product.
 */
package emulator;

import trace.Insn;

class MulDouble extends OpHandler {
    MulDouble() {
        super(Insn.MUL_DBL);
    }

    @Override void apply(InstructionExecutor executor,
                     CycleCounter counter) {
        long[] arg = longOperands(executor);
        executor.reply(Double.longBitsToDouble(arg[0])
            * Double.longBitsToDouble(arg[1]));
    }
}
