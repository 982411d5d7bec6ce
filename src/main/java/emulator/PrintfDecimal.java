package emulator;

import util.LongReader;
import trace.Insn;

/**
 * Formats a number as zero-padded decimal text, caching the last result.
 */
class PrintfDecimal extends OpHandler {
    PrintfDecimal() {
        super(Insn.PRINTF_DECIMAL_INTEGER);
    }

    @Override void apply(InstructionExecutor executor,
                         CycleCounter counter) {
        long[] longs = longOperands(executor);
        int[] ints = intOperands(executor);

        long num = longs[0];
        int opts = ints[1];

        byte[] bytes;

        // Reuses the cached bytes when num and opts match outside the low five bits, which go only
        // to the final read.
        if (executor.printfCache.matches(num, opts)) {
            bytes = executor.printfCache.bytes;
        } else {
            bytes = new byte[32];

            String arg;
            // Bit 0x200 selects money formatting.
            if ((opts & 0x200) != 0) {
                arg = executor.formatDecimal(num);
            } else {
                arg = String.valueOf(num);
            }

            // From byte 8 come width zero bytes (opts bits 5 to 8), then '0' padding to 16 with
            // the text, e.g. width 2 and "42" give 2 zero bytes, 12 '0's and "42". Text past the
            // 32 bytes is cut, as the reader takes bytes past the end as 0.
            int cursor = 8;
            for (int i = 0, width = opts >> 5 & 0xf; i < width; ++i) {
                bytes[cursor++] = 0;
            }

            for (int i = 0, length = 16 - arg.length()
                    - (opts >> 5 & 0xf); i < length; ++i)
            {
                bytes[cursor++] = '0';
            }

            for (int i = 0; i < arg.length() && cursor < bytes.length; ++i) {
                bytes[cursor++] = (byte)arg.charAt(i);
            }

            executor.printfCache.bytes = bytes;
            executor.printfCache.key = num;
            executor.printfCache.bits = opts;
        }

        // The low five bits of opts go to the reader along with the bytes.
        executor.reply(LongReader.readLong(bytes, (opts & 0x1f)));
    }
}
