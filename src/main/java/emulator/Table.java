package emulator;

import java.util.Arrays;

/**
 * A table in the data memory: rows of (width + 1) * 4 words from base, the key in each row's
 * first words.
 */
class Table {
    final int base;
    final int rows;
    final int width;

    Table(final int base, final int rows, final int width) {
        this.base = base;
        this.rows = rows;
        this.width = width;
    }

    /**
     * Returns the start of the row whose first words equal key, else of the first all-zero row,
     * so a program can write a new row there; -1 when neither is found.
     */
    int lookup(final long[] data, final long[] key) {
        final int rowSize = (width + 1) * 4;
        int empty = -1;
        for (int start = base; start < base + rows * rowSize; start += rowSize) {
            if (Arrays.equals(data, start, start + key.length, key, 0, key.length)) {
                return start;
            }
            if (empty == -1 && Arrays.stream(data, start, start + rowSize).allMatch(w -> w == 0)) {
                empty = start;
            }
        }
        return empty;
    }
}
