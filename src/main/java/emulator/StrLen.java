/*
 * Decodes the first operand as a string through the executor and replies with its character count.
 */
package emulator;

import trace.Insn;

class StrLen extends OpHandler {
    StrLen() {
        super(Insn.STR_LENGTH);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(executor.decodeString(arg[0]).length());
    }
}
