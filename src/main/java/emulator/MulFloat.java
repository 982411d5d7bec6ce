/*
 * Reads the low 32 bits of each operand as float bits, multiplies in float precision and replies
 * with the product.
 */
package emulator;

import trace.Insn;

class MulFloat extends OpHandler {
    MulFloat() {
        super(Insn.MUL_FLT);
    }

    @Override void apply(InstructionExecutor executor,
                     CycleCounter counter) {
        long[] arg = longOperands(executor);
        executor.reply(Float.intBitsToFloat((int)arg[0])
            * Float.intBitsToFloat((int)arg[1]));
    }
}
