package emulator;

import java.util.Map;
import util.LongList;

/**
 * The data memory a program reaches, with its tables, its money precision and a settable clock;
 * timers, ioctl and log messages are handed on to the emulator.
 */
class Memory {
    private final Emulator emulator;
    private final long[] data;
    private final Map<Integer, Table> tables;
    private final int precision;

    /**
     * Difference between this memory's clock and System.nanoTime().
     */
    private long clockOffset;

    Memory(final Emulator emulator, final Config config) {
        this.emulator = emulator;
        this.data = new long[config.memoryWords];
        this.tables = config.tables;
        this.precision = config.precision;
        config.data.forEach((address, word) -> data[address] = word);
    }

    long[] getData() {
        return data;
    }

    Table getTable(final int id) {
        return tables.get(id);
    }

    int getPrecision() {
        return precision;
    }

    long nanoTime() {
        return System.nanoTime() + clockOffset;
    }

    void setNanotime(final long nanos) {
        clockOffset = nanos - System.nanoTime();
    }

    void ioctl(final long kind, final long data) {
        emulator.ioctl(kind, data);
    }

    void writeLog(final LongList words) {
        emulator.writeLog(words);
    }

    void scheduleTimer(final int timer, final long accuracy, final long period) {
        emulator.scheduleTimer(timer, accuracy, period);
    }
}
