package emulator;

import trace.Insn;
import util.LongReader;
import wire.WireUtil;

class StringWrite extends OpHandler {
    StringWrite() {
        super(Insn.STR_CONCAT);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        final byte[] text = (executor.decodeString(arg[0]) + executor.decodeString(arg[1]))
            .getBytes(WireUtil.LATIN1);
        // Only the first 8 bytes fit in the word; a shorter text is padded with zero bytes.
        executor.reply(LongReader.readLong(text, 0));
    }
}
