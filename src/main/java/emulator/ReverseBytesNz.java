package emulator;

import trace.Insn;

class ReverseBytesNz extends OpHandler {
    ReverseBytesNz() {
        super(Insn.REVERSE_BYTES_NZ);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long a = longOperands(executor)[0];
        // n bytes up to and including the highest non-zero one are reversed in place.
        final int n = (64 - Long.numberOfLeadingZeros(a) + 7) / 8;
        executor.reply(a == 0 ? 0L : Long.reverseBytes(a) >>> (8 * (8 - n)));
    }
}
