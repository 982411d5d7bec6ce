package emulator;

import java.nio.ByteBuffer;
import trace.Insn;
import wire.WireUtil;

class StringWrite extends OpHandler {
    StringWrite() {
        super(Insn.STR_CONCAT);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        final byte[] text = (executor.decodeString(arg[0]) + executor.decodeString(arg[1]))
            .getBytes(WireUtil.LATIN1);
        // Only the first 8 bytes fit in the word; the rest of the buffer stays zero.
        executor.reply(ByteBuffer.allocate(8).order(WireUtil.BYTE_ORDER)
            .put(text, 0, Math.min(text.length, 8)).getLong(0));
    }
}
