package log;

/**
 * Reads a system property, falling back to a default when it is absent. A property set to the
 * empty string is returned as is.
 */
public class SystemProperties {

    /**
     * Returns the value of a system property, or the given default when it is not set.
     */
    public static String getPropertyOrDefault(final String key, final String defaultValue) {
        final String result = System.getProperty(key);
        return result != null ? result : defaultValue;
    }

}
