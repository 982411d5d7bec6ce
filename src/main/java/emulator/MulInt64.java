/*
 * Replies with the product of the two long operands; overflow wraps in two's complement, as Java
 * long multiplication does.
 */
package emulator;

import trace.Insn;

class MulInt64 extends OpHandler {
    MulInt64() {
        super(Insn.MUL_INT64);
    }

    @Override void apply(InstructionExecutor executor,
                     CycleCounter counter) {
        long[] arg = longOperands(executor);
        executor.reply(arg[0] * arg[1]);
    }
}
