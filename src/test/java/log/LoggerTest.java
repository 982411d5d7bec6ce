/*
 * Checks how Logger takes levels from the system property, inherits them from parent names and
 * passes setLevel on to children, where each record is written, and the hex dump layout. Each test
 * sets the property before its getLogger calls, and clearProperty removes it after every test.
 */
package log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoggerTest {

    private static final String PROPERTY = "com.cepappliance.log.level";
    /**
     * Timestamp prefix: four-digit year, month and day joined by dots, a dash, hours to seconds,
     * three-digit milliseconds and a space.
     */
    private static final String STAMP = "\\d{4}\\.\\d\\d\\.\\d\\d-\\d\\d:\\d\\d:\\d\\d\\.\\d{3} ";

    @AfterEach
    void clearProperty() {
        System.clearProperty(PROPERTY);
    }

    @Test
    void levelsFromPropertyAndParent() {
        // Entries are comma-separated and may have spaces around the colon; short (WRN) and long
        // (DEBUG) level names both take effect.
        System.setProperty(PROPERTY, "testLoggerA: DEBUG, test.logger.b : WRN, x-testLoggerC: ERR, "
            + "testLoggerC.y: ERR, testLoggerC: DEBUG");
        final Logger parent = Logger.getLogger("testLoggerA");
        final Logger b = Logger.getLogger("test.logger.b");
        assertTrue(parent.isDebugEnabled());
        assertTrue(b.isWarningEnabled());
        assertFalse(b.isInfoEnabled());

        // Only an entry of the name itself counts, wherever it stands.
        assertTrue(Logger.getLogger("testLoggerC").isDebugEnabled());
        // A three-segment name inherits from its two-segment parent.
        assertFalse(Logger.getLogger("test.logger.b.c").isInfoEnabled());

        // Made while the parent is DEBUG, the child inherits DEBUG.
        final Logger child = Logger.getLogger("testLoggerA.child");
        assertTrue(child.isDebugEnabled());
        // setLevel refreshes loggers already created below the parent; null recomputes the level.
        parent.setLevel(LogLevel.ERROR);
        assertFalse(parent.isWarningEnabled());
        assertFalse(child.isWarningEnabled());
        final Logger later = Logger.getLogger("testLoggerA.later");
        assertFalse(later.isWarningEnabled());
        assertTrue(later.isErrorEnabled());
        parent.setLevel(null);
        // After null the parent falls back to DEBUG from the property and the child follows it.
        assertTrue(child.isDebugEnabled());
    }

    @Test
    void writesRecordsToStdoutAndStderr() throws Exception {
        System.setProperty(PROPERTY, "test.logger.out: DEBUG, test.logger.quiet: ERR");
        final Logger logger = Logger.getLogger("test.logger.out");
        final Logger quiet = Logger.getLogger("test.logger.quiet");
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        // stdout and stderr are static fields, so get and set take null; they are swapped for
        // autoflushing in-memory streams and restored in finally.
        final Field outField = Logger.class.getDeclaredField("stdout");
        final Field errField = Logger.class.getDeclaredField("stderr");
        outField.setAccessible(true);
        errField.setAccessible(true);
        final Object oldOut = outField.get(null);
        final Object oldErr = errField.get(null);
        outField.set(null, new PrintStream(out, true, StandardCharsets.UTF_8));
        errField.set(null, new PrintStream(err, true, StandardCharsets.UTF_8));
        try {
            // Arguments are appended straight after the message with no separator, so "a", 1
            // becomes a1 and a null argument becomes cnull.
            logger.debug("a", 1);
            logger.info("b");
            logger.warn("c", null);
            logger.error("d");
            // quiet is at ERR, so this warning is dropped and stdout gets exactly three lines.
            quiet.warn("hidden");
        } finally {
            outField.set(null, oldOut);
            errField.set(null, oldErr);
        }
        final String[] lines = out.toString(StandardCharsets.UTF_8).split(System.lineSeparator());
        assertEquals(3, lines.length);
        assertTrue(lines[0].matches(STAMP + "DBG a1"), lines[0]);
        assertTrue(lines[1].matches(STAMP + "INF b"), lines[1]);
        assertTrue(lines[2].matches(STAMP + "WRN cnull"), lines[2]);
        assertTrue(err.toString(StandardCharsets.UTF_8).matches(STAMP + "ERR d" + System.lineSeparator()));
    }

    @Test
    void hexDumpOfTwentyBytes() {
        final byte[] data = new byte[20];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ('A' + i);
        }
        // A newline as the first byte shows that unprintable bytes appear as a dot in the text
        // column.
        data[0] = '\n';
        final StringBuilder sb = new StringBuilder();
        Logger.hexDump(ByteBuffer.wrap(data), sb);
        // Sixteen bytes per line with an extra space after the eighth; the four-byte tail is
        // padded so its text column lines up with the full line's.
        assertEquals("0000 0000: 0a 42 43 44 45 46 47 48  49 4a 4b 4c 4d 4e 4f 50 | .BCDEFGH IJKLMNOP\n"
                + "0002 0010: 51 52 53 54                                      | QRST\n", sb.toString());
    }
}
