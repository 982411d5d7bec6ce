/*
 * Formats the operand through StringOp.emitString as signed decimal text, so -42 becomes "-42".
 */
package emulator;

import trace.Insn;

class Int64ToStr extends StringOp {
    Int64ToStr() {
        super(Insn.INT64_TO_STR);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        emitString(executor, 0);
    }

    @Override String lookup(InstructionExecutor executor, int operand, long num) {
        return Long.toString(num);
    }
}
