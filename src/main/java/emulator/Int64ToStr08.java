/*
 * Replies with characters 8 to 15 of the decimal text Int64ToStr00 cached under the same operand
 * index.
 */
package emulator;

import trace.Insn;

class Int64ToStr08 extends StringOp {
    Int64ToStr08() {
        super(Insn.INT64_TO_STR_08_15);
    }

    @Override void apply(InstructionExecutor executor,
                     CycleCounter counter) {
        emitString(executor, 8);
    }
}
