package log;

import util.ByteBuffers;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Loggers form a tree keyed by dot-separated names. A logger's level comes from, in order: an
 * explicit setLevel, the log-level system property, the nearest ancestor logger, and finally INFO.
 * Debug, info and warning records go to stdout and error records to stderr, one flushed line per
 * record.
 */
public class Logger {

    /**
     * Default timezone of the JVM
     */
    private static final TimeZone timeZone = TimeZone.getDefault();

    /**
     * Length of log record prefix.
     */
    private static final int prefixLength = "0000.00.00-00:00:00.000 LVL ".length();

    /**
     * ISO-8859-1 character set descriptor.
     */
    private static final Charset latin1Charset = Charset.forName("ISO-8859-1");

    /**
     * Logger tree.
     */
    private static final LoggerNode rootNode = new LoggerNode(null, null);
    static {
        // The root logger is named "*", so a "*: LEVEL" entry in the property configures it.
        // Without one it falls back to INFO, so descendants always have a non-null level to
        // inherit. The level is assigned directly here, so levelSet stays false.
        rootNode.logger = new Logger("*", rootNode);
        if (rootNode.logger.level == null) {
            rootNode.logger.level = LogLevel.INFO;
        }
    }

    //Fields:

    /**
     * Standard output stream.
     */
    private static PrintStream stdout = System.out;

    /**
     * Standard error stream.
     */
    private static PrintStream stderr = System.err;

    /**
     * Logger's name.
     */
    private final String name;

    /**
     * Current level of the logger.
     */
    private LogLevel level;

    /**
     * True if current logger's level is set explicitly (i.e. not inherited).
     */
    private boolean levelSet = false;

    /**
     * Day number for which {@code dayStamp} was computed.
     */
    private long lastDay = 0L;

    /**
     * Cached date part of the timestamp.
     */
    private String dayStamp;

    /**
     * Parent logger.
     */
    private Logger parent;

    /**
     * Associated tree node.
     */
    private final LoggerNode node;


    /**
     * The level starts as the property value for this name, which also marks it explicit.
     * Otherwise it is INFO until setParent calls updateLevel.
     */
    private Logger(final String name, final LoggerNode node) {
        this.name = name;
        this.node = node;

        this.setLevel(levelFromProperty(name));
    }


    /**
     * Appends a hex dump of the buffer's content, 16 bytes per line.
     *
     * @param buffer    A buffer containing data to be dumped
     */
    public static void hexDump(final ByteBuffer buffer, final StringBuilder sb) {

        // This is a ceiling division: a limit of 20 gives 2 lines, and a limit of 0 gives none.
        // The dump always covers indexes 0 to limit and ignores the buffer's position.
        final int lines = (buffer.limit() + 16 - 1) / 16;
        for (int i = 0; i != lines; ++i) {
            final int offset = 16 * i;
            // The prefix is offset/8 in decimal, then offset in hex, each cut to 4 digits. At
            // offset 16 it reads "0002 0010: ". Higher digits are dropped, not widened.
            Logger.appendPadded(offset / 8, 10, 4, sb).append(' ');
            Logger.appendPadded(offset, 16, 4, sb).append(": ");

            int hexOffset = sb.length();
            int size = Math.min(16, buffer.limit() - offset);
            // This reserves the whole line up front, and every reserved char is overwritten below.
            // A full line has 48 hex chars, 1 extra gap, "| ", 8 text chars, a space and 8 more
            // text chars, for 68 in total. A short line of 5 bytes gets 49 + "| " + 5 text chars =
            // 56. The text column always starts 51 chars after hexOffset.
            sb.setLength(hexOffset + (16 * 3) + 1 + size + (size > 8 ? 3 : 2));
            // A line of more than 8 bytes has one more char in its text column, for the gap after
            // the eighth byte.
            int textOffset = sb.length() - size;
            if (size > 8) {
                --textOffset;
            }

            final int lineEnd = Math.min(offset + 16, buffer.limit());
            int j;

            for (j = offset; j < lineEnd; ++j) {
                // Offsets are multiples of 16, so this matches only the ninth byte of a line. It
                // adds the mid-line gap in both the hex and text columns.
                if (j % 8 == 0 && j % 16 != 0) {
                    sb.replace(hexOffset, hexOffset + 1, " ");
                    ++hexOffset;
                    sb.replace(textOffset, textOffset + 1, " ");
                    ++textOffset;
                }

                final byte b = buffer.get(j);
                // Masking to 0..255 keeps bytes of 0x80 and above from going negative, so 0xF0
                // prints as "f0" (lowercase, from Character.forDigit).
                Logger.writeDigits(b & 0xff, 16, 2, sb, hexOffset);
                hexOffset += 2;
                sb.setCharAt(hexOffset, ' ');
                ++hexOffset;

                // Bytes of 0x80 and above are negative as a byte, so they also print as '.'.
                if (b < 32) {
                    sb.setCharAt(textOffset, '.');
                } else {
                    sb.setCharAt(textOffset, (char) b);
                }
                ++textOffset;
            }

            // Pad the hex column of an incomplete last line
            if (j % 16 != 0) {
                // Pads each missing byte with three spaces, plus the gap when the padding crosses
                // the eighth slot. For 5 bytes, 11 slots plus 1 gap add 34 chars. This brings
                // hexOffset to the same column as a full line.
                for (int k = j, padEnd = k + 16 - j % 16; k < padEnd; ++k) {
                    if (k % 8 == 0 && k % 16 != 0) {
                        sb.replace(hexOffset, hexOffset + 1, " ");
                        ++hexOffset;
                    }

                    sb.replace(hexOffset, hexOffset + 3, "   ");
                    hexOffset += 3;
                }
            }

            // Both branches leave hexOffset 49 chars after the hex start, so the separator always
            // lands just before the text column.
            sb.replace(hexOffset, hexOffset + 2, "| ");
            sb.append('\n');
        }
    }

    /**
     * @param timestamp     Timestamp to append in the following format: HH:MM:SS.mmm
     */
    private static void appendTime(final long timestamp, final StringBuilder sb) {
        final char[] digits = { '0', '0', ':', '0', '0', ':', '0', '0', '.', '0', '0', '0' };

        // Shifts to local wall time using the zone offset in force at that instant. Each field is
        // then taken by division and modulo: 45296789 ms gives 12:34:56.789.
        final long ts = timestamp + timeZone.getOffset(timestamp);
        // appendDigits writes nothing for 0, so the template's preset '0' chars provide both the
        // zero padding and zero values.
        appendDigits(digits, 11, (int) (ts % 1000));
        appendDigits(digits, 7, (int) (ts / 1000 % 60));
        appendDigits(digits, 4, (int) (ts / (60 * 1000) % 60));
        appendDigits(digits, 1, (int) (ts / (60 * 60 * 1000) % 24));

        sb.append(digits);
    }

    /**
     * Looks up the level configured for the given logger name in the
     * "com.cepappliance.log.level" system property ("name: LEVEL, ...").
     */
    private static LogLevel levelFromProperty(final String name) {
        // The property format is "name: LEVEL, name2: LEVEL". Whitespace is allowed around the
        // colon.
        final String levels = SystemProperties.getPropertyOrDefault(
                                                        "com.cepappliance.log.level",
                                                        null);
        if (levels == null) {
            return null;
        }

        // The first occurrence of the name that starts an entry (at the start, or after a comma
        // or whitespace) and is followed by a colon is taken. If there is none, the result is null.
        for (int off = levels.indexOf(name); off >= 0; off = levels.indexOf(name, off + 1)) {
            int tail = off + name.length();
            while (tail < levels.length() && Character.isWhitespace(levels.charAt(tail))) {
                ++tail;
            }

            if (tail < levels.length() && levels.charAt(tail) == ':' && (off == 0
                    || levels.charAt(off - 1) == ','
                    || Character.isWhitespace(levels.charAt(off - 1)))) {
                do {
                    ++tail;
                } while (tail < levels.length() && Character.isWhitespace(levels.charAt(tail)));
                int end = tail;
                // The level token ends at a comma, whitespace or the end of the string.
                while (end < levels.length()
                        && levels.charAt(end) != ','
                        && !Character.isWhitespace(levels.charAt(end))) {
                    ++end;
                }

                final String level = levels.substring(tail, end);
                switch (level) {
                case "DEBUG":
                case "DBG":
                    return LogLevel.DEBUG;

                case "INFO":
                case "INF":
                    return LogLevel.INFO;

                case "WARNING":
                case "WRN":
                    return LogLevel.WARNING;

                case "ERROR":
                case "ERR":
                    return LogLevel.ERROR;
                }

                // Any unrecognised token, including an empty one, yields ERROR.
                return LogLevel.ERROR;
            }
        }

        return null;
    }

    public static Logger getLogger(final NameSource source) {
        return getLogger(source.getName());
    }

    /**
     * Returns the logger of the given name, creating it and attaching it to the
     * nearest existing ancestor when needed.
     */
    public static Logger getLogger(final String name) {
        // Intermediate nodes created for the path have no logger. Only names passed here get one.
        final LoggerNode node = nodeFor(name);
        if (node.logger == null) {
            node.logger = new Logger(name, node);

            // The root node always holds a logger, so this loop always finds a parent.
            for (LoggerNode p = node.parent; p != null; p = p.parent) {
                if (p.logger != null) {
                    node.logger.setParent(p.logger);
                    break;
                }
            }
        }

        return node.logger;
    }

    /**
     * Returns the tree node for the given name, creating missing nodes along
     * the dot-separated path.
     */
    private static LoggerNode nodeFor(final String name) {
        // Both null and "*" name the root logger.
        if (name == null || name.equals("*")) {
            return rootNode;
        }

        LoggerNode node = rootNode;

        String key;
        int start = 0;
        do {
            // Each segment is a key: "a.b.c" is stored under the keys "a", "b", then "c", so
            // "a.b.c" finds "a.b" as its parent.
            final int end = name.indexOf('.', start);
            if (end >= 0) {
                key = name.substring(start, end);
            } else {
                key = name.substring(start);
            }

            if (node.children == null) {
                node.children = new HashMap<>();
            }

            LoggerNode child = node.children.get(key);
            if (child == null) {
                child = new LoggerNode(node, null);
                node.children.put(key, child);
            }

            node = child;
            // When no dot remains, end is -1 and start becomes 0, which ends the loop. A trailing
            // dot ends it too, because start then reaches the name's length.
            start = end + 1;
        } while (start > 0 && start < name.length());

        return node;
    }

    /**
     *
     * @param digits    Destination char array
     * @param offset    Offset in the destination char array at which to begin appending
     *                  least significant digit
     * @param value     Value to transform to decimal digits string
     */
    private static void appendDigits(final char[] digits, int offset, int value) {
        // This writes digits leftwards from offset and stops when value reaches 0. The caller must
        // have the array already filled with zeros. For example, 7 at offset 11 leaves "007".
        for (; value > 0; offset--, value /= 10) {
            // Since value % 10 is 0..9, OR-ing with 0x30 gives the ASCII digit.
            digits[offset] = (char) ((value % 10) | 0x30);
        }
    }

    /**
     *
     * @param value             Value to transform to digits string
     * @param radix             The radix to be used in the string representation
     * @param size              Size to which pad the representation
     */
    private static StringBuilder appendPadded(
                            final int value,
                            final int radix,
                            final int size,
                            final StringBuilder sb) {

        final int offset = sb.length();
        sb.setLength(offset + size);
        return writeDigits(value, radix, size, sb, offset);
    }

    /**
     * Writes {@code size} digits of the value into the builder starting at {@code offset}.
     */
    private static StringBuilder writeDigits(
                    int value,
                    final int radix,
                    int size,
                    final StringBuilder sb,
                    final int offset) {
        // This writes exactly size digits from the right, so values too wide for size lose their
        // high digits. A value of 0 becomes all zeros.
        for (; size > 0; value /= radix) {
            final char c = Character.forDigit(value % radix, radix);
            sb.setCharAt(offset + --size, c);
        }

        return sb;
    }

    private static void printLine(final PrintStream stream, final String line) {
        // The stream is flushed after every record so that output from stdout and stderr stays in
        // order.
        stream.println(line);
        stream.flush();
    }

    /**
     * Creates a StringWriter with a stack trace of the given Throwable.
     */
    private StringWriter stackTraceOf(final Throwable t) {
        final StringWriter result = new StringWriter(256);
        t.printStackTrace(new PrintWriter(result));
        return result;
    }


    public void debugBuffer(final ByteBuffer buffer, final String fmt, final Object... args) {
        if (isDebugEnabled()) {
            // The message is formatted only when the level is enabled, which avoids the cost of
            // String.format otherwise.
            writeBuffer(stdout, "DBG", buffer, String.format(fmt, args));
        }
    }

    public void debug(final Object... args) {
        if (isDebugEnabled()) {
            writeRecord(stdout, "DBG", args, null);
        }
    }

    public void error(final Object... args) {
        if (isErrorEnabled()) {
            writeRecord(stderr, "ERR", args, null);
        }
    }

    public void errorWithCause(final Throwable cause, final Object... args) {
        if (isErrorEnabled()) {
            writeRecord(stderr, "ERR", args, cause);
        }
    }

    /**
     *
     * @param timestamp     Timestamp to append in the following format: yyyy.MM.dd
     */
    private void appendDay(final long timestamp, final StringBuilder sb) {
        // The cached date string is recomputed only when the count of whole local days since the
        // epoch changes, with the zone offset that appendTime uses.
        final long days = (timestamp + timeZone.getOffset(timestamp)) / (24 * 60 * 60 * 1000);
        if (days != lastDay) {
            final Calendar cal = Calendar.getInstance(timeZone);
            cal.setTimeInMillis(timestamp);

            final char[] digits = { '2', '0', '0', '0', '.', '0', '0', '.', '0', '0' };
            final int y = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based.
            final int m = 1 + cal.get(Calendar.MONTH);
            final int d = cal.get(Calendar.DATE);

            // year
            digits[0] = Character.forDigit(y / 1000, 10);
            digits[1] = Character.forDigit((y / 100) % 10, 10);
            digits[2] = Character.forDigit((y / 10) % 10, 10);
            digits[3] = Character.forDigit(y % 10, 10);

            // month
            digits[5] = Character.forDigit(m / 10, 10);
            digits[6] = Character.forDigit(m % 10, 10);

            // day
            digits[8] = Character.forDigit(d / 10, 10);
            digits[9] = Character.forDigit(d % 10, 10);

            dayStamp = String.valueOf(digits);
            lastDay = days;
        }

        sb.append(dayStamp);
    }

    private void appendHeader(final String lvl, final StringBuilder sb) {
        appendTimestamp(System.currentTimeMillis(), sb);

        sb.append(' ')
            .append(lvl)
            .append(' ');
    }

    /**
     *
     * @param timestamp     The time in millis to append
     * @param sb            Destination string buffer
     */
    private void appendTimestamp(final long timestamp, final StringBuilder sb) {
        appendDay(timestamp, sb);
        sb.append('-');
        appendTime(timestamp, sb);
    }

    public void info(final Object... args) {
        if (isInfoEnabled()) {
            writeRecord(stdout, "INF", args, null);
        }
    }

    public boolean isDebugEnabled() {
        return LogLevel.DEBUG.enabledAt(level);
    }

    public boolean isErrorEnabled() {
        return LogLevel.ERROR.enabledAt(level);
    }

    public boolean isInfoEnabled() {
        return LogLevel.INFO.enabledAt(level);
    }

    public boolean isWarningEnabled() {
        return LogLevel.WARNING.enabledAt(level);
    }

    /**
     * Writes a record with the buffer's content as text followed by its hex dump.
     */
    private void writeBuffer(
                        final PrintStream stream,
                        final String lvl,
                        final ByteBuffer buffer,
                        final Object... msg) {
        final StringBuilder sb = new StringBuilder(2048);

        appendHeader(lvl, sb);

        for (final Object m : msg) {
            sb.append(m);
        }
        sb.append(": ");

        // Latin-1 maps each byte to exactly one char, so the text has the same length as the byte
        // range dumped below.
        final String text = ByteBuffers.decode(buffer, latin1Charset);
        for (int i = 0; i != text.length(); ++i) {
            final char c = text.charAt(i);
            if (c < ' ') {
                sb.append('.');
            } else {
                sb.append(c);
            }
        }
        sb.append("\n");

        Logger.hexDump(buffer, sb);

        printLine(stream, sb.toString());
    }

    private void writeRecord(
                        final PrintStream stream,
                        final String lvl,
                        final Object[] msg,
                        final Throwable cause) {
        StringWriter stackTrace = null;
        if (cause != null) {
            stackTrace = stackTraceOf(cause);
        }

        final StringBuilder sb = new StringBuilder(1024);
        appendHeader(lvl, sb);

        // Arguments are concatenated without separators. A null argument prints as "null".
        for (final Object m : msg) {
            sb.append(m);
        }

        if (cause != null) {
            // The stack trace is separated from the message by ": " and ends with its own line
            // break.
            sb.append(": ").append(stackTrace.getBuffer());
        }

        printLine(stream, sb.toString());
    }


    public void setLevel(final LogLevel level) {
        this.level = level;
        // A null level clears the explicit flag and recomputes the level from the property or the
        // parent. Loggers below inherit the new level.
        this.levelSet = this.level != null;
        if (levelSet) {
            node.updateChildren();
        } else {
            updateLevel();
        }
    }

    private void setParent(final Logger parent) {
        this.parent = parent;
        updateLevel();
    }

    /**
     * Recomputes the level from the property or the parent unless it was set explicitly.
     */
    void updateLevel() {
        if (levelSet) {
            assert level != null;
            return;
        }

        // The property is checked before the parent's level, so a configured entry wins over
        // inheritance.
        LogLevel newLevel = levelFromProperty(name);
        if (newLevel == null) {
            if (parent != null) {
                newLevel = parent.level;
            } else {
                newLevel = LogLevel.INFO;
            }
        }

        // Children are refreshed only on an actual change. This keeps the update from walking the
        // subtree when nothing differs.
        if (newLevel != level) {
            level = newLevel;
            node.updateChildren();
        }
    }

    public void warnBuffer(final ByteBuffer buffer, final String fmt, final Object... args) {
        if (isWarningEnabled()) {
            writeBuffer(stdout, "WRN", buffer, String.format(fmt, args));
        }
    }

    public void warn(final Object... args) {
        if (isWarningEnabled()) {
            writeRecord(stdout, "WRN", args, null);
        }
    }

    public void warnWithCause(final Throwable cause, final Object... args) {
        if (isWarningEnabled()) {
            writeRecord(stdout, "WRN", args, cause);
        }
    }

}
