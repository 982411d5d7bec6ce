/*
 * Formats the operand through StringOp.emitString as unsigned decimal text, so -1 becomes
 * 18446744073709551615.
 */
package emulator;

import trace.Insn;

class Uint64ToStr extends StringOp {
    Uint64ToStr() {
        super(Insn.UINT64_TO_STR);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        emitString(executor, 0);
    }

    @Override String lookup(InstructionExecutor executor, int operand, long num) {
        return Long.toUnsignedString(num);
    }
}
