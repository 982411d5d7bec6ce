package emulator;

import java.nio.ByteBuffer;
import trace.Insn;
import wire.WireUtil;

abstract class StringOp extends OpHandler {
    final ByteBuffer buffer;

    StringOp(Insn insn) {
        super(insn);

        buffer = ByteBuffer.allocate(8).order(WireUtil.BYTE_ORDER);
    }

    /**
     * Replies with eight bytes of text from position, padded with zero bytes, e.g. "hello" at
     * 0 gives five letters and three zeros; text no longer than position replies 0.
     */
    final void emitString(InstructionExecutor executor, int position) {
        buffer.clear();
        long[] longs = longOperands(executor);
        int[] ints = intOperands(executor);

        long num = longs[0];
        int operand = ints[0];

        String arg = lookup(executor, operand, num);
        int begin = Math.min(position, arg.length()),
            end = Math.min(begin + 8, arg.length());

        int len = end - begin;
        if (len == 0) {
            executor.reply(0L);
            return;
        }
        buffer.put(arg.substring(begin, end).getBytes(WireUtil.LATIN1));
        while (len++ < 8) {
            buffer.put((byte)0);
        }
        // flip limits the read to the eight bytes just written, in WireUtil.BYTE_ORDER.
        buffer.flip();
        executor.reply(buffer.getLong());
    }

    /**
     * By default reads the text cached by the 00 handler rather than making it again.
     */
    String lookup(InstructionExecutor executor, int operand, long arg) {
        return executor.strings[operand % 256];
    }
}
