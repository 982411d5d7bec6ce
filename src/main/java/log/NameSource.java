/*
 * Gives each adapter kind the dotted logger name it logs under; for example, FIX logs under
 * adapter.fix.
 */
package log;

/**
 * Names of the adapters' loggers.
 */
public enum NameSource {
    BIN("adapter.bin"),
    FIX("adapter.fix"),
    FIX_SBE("adapter.fix-sbe");

    private final String name;

    NameSource(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
