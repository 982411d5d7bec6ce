package emulator;

import java.nio.ByteBuffer;
import java.util.Arrays;
import trace.Insn;
import wire.WireUtil;

class FillBytes extends OpHandler {
    FillBytes() {
        super(Insn.FILL_BYTES);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        final long count = arg[1];
        if (count < 0 || count > 8) {
            throw new IllegalArgumentException("byte count out of 0..8: " + count);
        }
        final byte[] bytes = new byte[8];
        Arrays.fill(bytes, 0, (int) count, (byte) arg[0]);
        executor.reply(ByteBuffer.wrap(bytes).order(WireUtil.BYTE_ORDER).getLong());
    }
}
