package emulator;

import java.util.Arrays;

/**
 * The 4096 registers an operand can name (see memory.Region), in one backing array.
 */
class RegisterFile {
    private final long[] registers = new long[4096];

    long get(final int index) {
        return registers[index];
    }

    void set(final int index, final long value) {
        registers[index] = value;
    }

    /**
     * The array holding the register; offset gives its index there.
     */
    long[] array(final int index) {
        return registers;
    }

    int offset(final int index) {
        return index;
    }

    void write(final int start, final long[] values) {
        System.arraycopy(values, 0, registers, start, values.length);
    }

    void read(final int start, final long[] values) {
        System.arraycopy(registers, start, values, 0, values.length);
    }

    void clear(final int start, final int count) {
        Arrays.fill(registers, start, start + count, 0L);
    }
}
