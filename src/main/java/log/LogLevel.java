package log;

/**
 * Logging levels in increasing order of severity.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR;

    /**
     * True when a logger at the given level writes records of this level: ERROR is written at
     * every level, DEBUG only at DEBUG.
     */
    public boolean enabledAt(final LogLevel level) {
        return compareTo(level) >= 0;
    }
}
