/*
 * Replies with the Java remainder of the two long operands, which keeps the dividend's sign, e.g.
 * -7 % 3 gives -1.
 */
package emulator;

import trace.Insn;

class ModInt64 extends OpHandler {
    ModInt64() {
        super(Insn.MOD_INT64);
    }

    @Override void apply(InstructionExecutor executor,
                     CycleCounter counter) {
        long[] arg = longOperands(executor);
        executor.reply(arg[0] % arg[1]);
    }
}
