/*
 * Replies with characters 16 to 23 of the decimal text Int64ToStr00 cached under the same operand
 * index.
 */
package emulator;

import trace.Insn;

class Int64ToStr16 extends StringOp {
    Int64ToStr16() {
        super(Insn.INT64_TO_STR_16_31);
    }

    @Override void apply(InstructionExecutor executor,
                     CycleCounter counter) {
        emitString(executor, 16);
    }
}
