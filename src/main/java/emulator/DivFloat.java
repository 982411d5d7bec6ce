/*
 * Divides the low 32 bits of the first two operands, read as floats; a zero divisor gives an
 * infinity or NaN.
 */
package emulator;

import trace.Insn;

class DivFloat extends OpHandler {
    DivFloat() {
        super(Insn.DIV_FLT);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(Float.intBitsToFloat((int) arg[0]) / Float.intBitsToFloat((int) arg[1]));
    }
}
