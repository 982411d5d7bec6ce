/*
 * Builds a word by setting the first arg[1] of eight zero bytes to the byte arg[0], then replies
 * with that word read back through LongReader.
 */
package emulator;

import java.util.Arrays;
import trace.Insn;
import util.LongReader;

class FillBytes extends OpHandler {
    FillBytes() {
        super(Insn.FILL_BYTES);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        final byte[] bytes = new byte[8];
        // A count above 8 throws ArrayIndexOutOfBoundsException, and a negative count throws
        // IllegalArgumentException.
        Arrays.fill(bytes, 0, (int) arg[1], (byte) arg[0]);
        executor.reply(LongReader.readLong(bytes, 0));
    }
}
