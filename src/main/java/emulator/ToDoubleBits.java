/*
 * Converts the first long operand to a double and replies with its IEEE 754 bits; values past 2^53
 * round to the nearest double.
 */
package emulator;

import trace.Insn;

class ToDoubleBits extends OpHandler {
    ToDoubleBits() {
        super(Insn.INT64_TO_FLOAT64);
    }

    void apply(InstructionExecutor executor,
                     CycleCounter counter) {

        executor.reply(
            Double.doubleToLongBits(longOperands(executor)[0]));
    }
}
