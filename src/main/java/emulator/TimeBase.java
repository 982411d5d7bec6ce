package emulator;

/**
 * Units of emulated time. Time is held in picoseconds, so that a cycle of the 250 MHz ALU clock
 * (4 ns) adds up without rounding.
 */
enum TimeBase {
    NANOSECOND(1000),
    ALU_CLOCK(4000);

    /**
     * Picoseconds in one unit.
     */
    private final double picos;

    TimeBase(final double picos) {
        this.picos = picos;
    }

    double toBase(final double amount) {
        return amount * picos;
    }

    double fromBase(final double base) {
        return base / picos;
    }
}
