package emulator;

import java.nio.ByteBuffer;
import wire.WireUtil;

class PackBytes extends OpHandler {
    private final long[][] slots = new long[8][2];
    private int count = 0;
    // Eight pairs of 8 bytes and a carried word.
    private final ByteBuffer buffer = WireUtil.allocateBuffer(72);
    private static final boolean assertionsOff
        = !InstructionExecutor.class.desiredAssertionStatus();

    PackBytes() {
        super(0);
    }

    @Override void apply(InstructionExecutor executor,
                    CycleCounter counter) {
        // The slots must be empty on entry; count is reset at the end.
        assert(assertionsOff || count == 0);

        int i = 3;
        // Collects at least one value and width pair, from operand 3 until the pack limit, then
        // sets the limit to step minus 3; more than eight pairs overflows slots.
        do {
            slots[count][0] = firstLong(executor, i);
            slots[count++][1] = secondInt(executor, i);
            ++i;
        } while (executor.step - i > executor.packLimit);
        executor.packLimit = executor.step - 3;

        // Writes the slots in reverse order of collection, each truncated to its width of 1 to 8
        // bytes; any other width writes nothing.
        for (int j = count - 1; j >= 0; --j) {
            switch ((int)slots[j][1]) {
            case 1:
                buffer.put((byte)(slots[j][0]));
                break;

            case 2:
                buffer.putShort((short)(slots[j][0]));
                break;

            case 3:
                buffer.putShort((short)(slots[j][0]));
                buffer.put((byte)(slots[j][0] >> 16));
                break;

            case 4:
                buffer.putInt((int)(slots[j][0]));
                break;

            case 5:
                buffer.putInt((int)(slots[j][0]));
                buffer.put((byte)(slots[j][0] >> 32));
                break;

            case 6:
                buffer.putInt((int)(slots[j][0]));
                buffer.putShort((short)(slots[j][0] >> 32));
                break;

            case 7:
                buffer.putInt((int)(slots[j][0]));
                buffer.putShort((short)(slots[j][0] >> 32));
                buffer.put((byte)(slots[j][0] >> 48));
                break;

            case 8:
                buffer.putLong(slots[j][0]);
                break;
            }
        }

        // Replies with the first eight bytes. Bytes beyond eight move to the front and carry into
        // the next call, e.g. widths 8 and 4 leave four bytes pending, widths 8, 8 and 8 sixteen.
        executor.reply(buffer.getLong(0));

        if (buffer.position() > 8) {
            for (int k = 8; k < buffer.position(); k += 8) {
                buffer.putLong(k - 8, buffer.getLong(k));
                buffer.putLong(k, 0L);
            }
            buffer.position(buffer.position() - 8);
        } else {
            buffer.position(0);
            buffer.putLong(0, 0L);
        }

        count = 0;
    }
}
