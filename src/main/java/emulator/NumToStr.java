/*
 * Formats the first operand as signed decimal text through StringOp.emitString.
 */
package emulator;

import trace.Insn;

class NumToStr extends StringOp {
    NumToStr() {
        super(Insn.NUM_TO_STR);
    }

    /**
     * The position is cast to int, so only the low 32 bits of the second operand count.
     */
    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        // Operand 2 holds the character position to start from.
        emitString(executor, (int) longOperands(executor)[1]);
    }

    @Override String lookup(InstructionExecutor executor, int operand, long num) {
        return Long.toString(num);
    }
}
