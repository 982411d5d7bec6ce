/*
 * Lists four exchanges, each built from a time-zone ID that the constructor resolves to a
 * TimeZone, with a lowercase copy of its name kept alongside.
 */
package exchange;

import java.util.TimeZone;

public enum Exchange {
    MOEX("Europe/Moscow"), CME("America/Chicago"), NYSE("America/New_York"), LSE("Europe/London");
    static final Exchange[] valuesCache;

    static {
        valuesCache = cloneValues();
    }

    /**
     * Each call returns a new copy, so callers can change it without touching the cached array.
     */
    public static Exchange[] cloneValues() {
        return Exchange.values().clone();
    }

    private final String lowerName;
    private final TimeZone zone;

    Exchange(String timeZoneId) {
        lowerName = name().toLowerCase();

        this.zone = TimeZone.getTimeZone(timeZoneId);
    }
}
