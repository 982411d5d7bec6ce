/*
 * Reverses the byte order of the first operand, so 0x0102030405060708 becomes 0x0807060504030201.
 */
package emulator;

import trace.Insn;

class ReverseBytes extends OpHandler {
    ReverseBytes() {
        super(Insn.REVERSE_BYTES);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(Long.reverseBytes(arg[0]));
    }
}
