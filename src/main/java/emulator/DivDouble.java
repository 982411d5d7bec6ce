/*
 * Reads the first two operand words as double bits and replies with their quotient; a zero divisor
 * gives an infinity or NaN, not an exception.
 */
package emulator;

import trace.Insn;

class DivDouble extends OpHandler {
    DivDouble() {
        super(Insn.DIV_DBL);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(Double.longBitsToDouble(arg[0]) / Double.longBitsToDouble(arg[1]));
    }
}
