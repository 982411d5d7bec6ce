/*
 * Drives the emulator end to end: each test gives Harness a program and configuration lines, then
 * talks to it over UDP (and TCP for the timer) and checks what comes back. The tests cover a keyed
 * table, a periodic timer, setting and reading the clock, a log message, and ioctl closing and
 * reopening a socket. Every configuration starts with the five fixed lines from configure, so
 * socket 1 is always UDP on this instance's port behind adapter 1.
 */
package emulator;

import static emulator.Harness.w;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import org.junit.jupiter.api.Test;

/**
 * Tables, timers, the clock, log messages and ioctl, as programs reach them through Memory.
 */
class MemoryJobsTest {
    /**
     * Sends register 410 (8 bytes, register 406) from the word after it; the block ends there.
     */
    static final String SEND_410 = String.join(" ", w(410, 405, 0, 0, 0), w(0, 0, 0, 56, 0),
        w(406, 405, 0, 0, 0), w(0, 0, 194, 56, 0), w(0, 0, 0, 64, 0), w(0, 0, 193, 0, 0));

    final Harness harness = new Harness();
    final int port = Harness.freePort();

    /**
     * Declares Exception because the field initializers may throw checked exceptions, and Java
     * makes every constructor declare what instance initializers can throw.
     */
    MemoryJobsTest() throws Exception {
    }

    /**
     * Builds the program line, registers 404 and 406, UDP socket 1 and adapter 1, then the extra
     * lines in the order given, and returns the Harness reply, which tests expect to be OK; two
     * extra lines give seven in all.
     */
    String configure(final String program, final String... more) throws Exception {
        final String[] lines = new String[more.length + 5];
        lines[0] = "program " + program;
        lines[1] = "register 404 1";
        lines[2] = "register 406 8";
        lines[3] = "socket 1 udp " + port;
        lines[4] = "adapter 1 bin 256 1";
        System.arraycopy(more, 0, lines, 5, more.length);
        return harness.configure(lines);
    }

    @Test
    void tableKeepsACounterByKey() throws Exception {
        // Looks the key (input word 1) up in table 0, adds 1 to the row's count, writes the row
        // back through lastIndex and sends the count.
        assertEquals("OK", configure(String.join(" ", w(0, 2, 0, 10, 0), w(0, 0, 400, 0, 0),
            w(0, 0, 0, 0, 9), w(401, 404, 0, 0, 0), w(0, 0, 0, 25, 0), w(2, 405, 0, 0, 0),
            w(0, 0, 411, 56, 0), w(0, 0, 0, 0, 0), w(0, 0, 410, 0, 0), w(410, 0, 0, 12, 0),
            w(0, 0, 0, 102, 0), w(411, 405, 0, 0, 0), w(0, 0, 420, 56, 0), w(0, 0, 0, 0, 0),
            w(0, 0, 410, 0, 0))
            + " " + SEND_410, "table 0 0x100 4 0", "stream 1 1 4 1 1 0 0 0 0 0 0 0"));
        try (Harness.Udp udp = new Harness.Udp(port)) {
            // The answers show one count per key: 77 gives 1 then 2, 78 starts its own row at 1,
            // and 77 then reads 3, so the 78 row did not overwrite it.
            assertArrayEquals(new long[] {1}, udp.ask(77));
            assertArrayEquals(new long[] {2}, udp.ask(77));
            assertArrayEquals(new long[] {1}, udp.ask(78));
            assertArrayEquals(new long[] {3}, udp.ask(77));
        }
    }

    @Test
    void timerRunsItsStreamUntilTheNextConfiguration() throws Exception {
        final int tcpPort = Harness.freePort();
        // Stream 1 schedules timer (input word 1) with period (word 2); stream 8 sends the
        // timestamp (word 2 of its input) to the TCP socket.
        final String[] timer = {"stream 1 0 4 1 1 0 0 0 0 0 0 0", "stream 8 1 4 1 2 0 0 0 0 3 0 0",
            "socket 2 tcp " + tcpPort};
        assertEquals("OK", configure(String.join(" ", w(2, 3, 0, 68, 0), w(0, 0, 0, 64, 0),
            w(0, 0, 0, 0, 0), w(2, 405, 0, 0, 0), w(0, 0, 0, 56, 0), w(0, 0, 0, 0, 0),
            w(0, 0, 410, 0, 0)) + " "
            + SEND_410, timer));
        try (Socket client = new Socket("127.0.0.1", tcpPort);
                Harness.Udp udp = new Harness.Udp(port)) {
            // A two-second timeout turns a timer that never fires into a failed read instead of a
            // hang.
            client.setSoTimeout(2000);
            udp.send(8, 9999); // every 50 ms
            final DataInputStream in = new DataInputStream(client.getInputStream());
            long last = 0;
            for (int i = 0; i < 3; i++) {
                // DataInputStream reads big-endian, so reverseBytes turns the eight bytes back
                // into the little-endian timestamp the program sent.
                final long timestamp = Long.reverseBytes(in.readLong());
                // Each of three timestamps must exceed the one before (the first only 0), so the
                // timer fires repeatedly and its stamps move forward.
                assertTrue(timestamp > last);
                last = timestamp;
            }
        }
        // Reconfigures with only SEND_410 as the program but the same stream and socket lines, so
        // nothing schedules the timer and the earlier one must stop.
        assertEquals("OK", configure(SEND_410, timer));
        try (Socket client = new Socket("127.0.0.1", tcpPort)) {
            // Any byte or end of stream within 300 ms reaches the AssertionError; only a read
            // timeout counts as the timer having stopped.
            client.setSoTimeout(300);
            client.getInputStream().read();
            throw new AssertionError("the timer still runs");
        } catch (final SocketTimeoutException stopped) {
            // expected
        }
    }

    @Test
    void clockIsSetAndMovesOn() throws Exception {
        assertEquals("OK", configure(String.join(" ", w(2, 0, 0, 70, 0), w(0, 0, 0, 43, 0),
            w(0, 0, 0, 0, 0), w(0, 0, 410, 0, 0)) + " " + SEND_410,
            "stream 1 1 4 1 1 0 0 0 0 0 0 0"));
        try (Harness.Udp udp = new Harness.Udp(port)) {
            // The second value is smaller than the first, so the clock must also be settable
            // backwards.
            for (final long set : new long[] {5_000_000_000_000L, 1_000_000_000L}) {
                final long read = udp.ask(set)[0];
                // The value read must lie in [set, set + 1_000_000_000); for set 1_000_000_000
                // that accepts 1_000_000_000 up to 1_999_999_999.
                assertTrue(read >= set && read < set + 1_000_000_000L, read + " after " + set);
            }
        }
    }

    @Test
    void logMessageWritesItsWordsAsText() throws Exception {
        assertEquals("OK", configure(String.join(" ", w(2, 3, 0, 77, 0), w(4, 405, 0, 75, 0),
            w(0, 0, 0, 64, 0), w(0, 0, 0, 0, 0)), "stream 1 0 4 1 1 0 0 0 0 0 0 0"));
        final String logged = Harness.captureLog(() -> {
            try (Harness.Udp udp = new Harness.Udp(port)) {
                udp.send(Harness.text("hello, "), Harness.text("world"), Harness.text("again"));
            }
        }, "INF hello, world again");
        assertTrue(logged.contains("INF hello, world again"), logged);
    }

    @Test
    void ioctlClosesAndReopensASocket() throws Exception {
        final int other = Harness.freePort();
        // Stream 1 (socket 1) and stream 2 (socket 2) call ioctl(word 1, word 2) and answer
        // word 3.
        assertEquals("OK", configure(String.join(" ", w(2, 3, 0, 71, 0), w(4, 405, 0, 0, 0),
            w(0, 0, 0, 56, 0), w(0, 0, 0, 0, 0), w(0, 0, 410, 0, 0)) + " " + SEND_410,
            "stream 1 1 4 1 1 0 0 0 0 0 0 0", "stream 2 1 4 1 2 0 0 0 0 0 0 0",
            "socket 2 udp " + other, "adapter 2 bin 256 2"));
        try (Harness.Udp first = new Harness.Udp(port); Harness.Udp second = new Harness.Udp(other)) {
            assertArrayEquals(new long[] {7}, first.ask(5, 0, 7));
            assertNull(first.ask(0, 1, 8)); // closes its own socket
            assertNull(first.ask(5, 0, 9));
            // This call through socket 2 answers 10, and afterwards socket 1 answers again, so the
            // reopening comes through a socket other than the closed one.
            assertArrayEquals(new long[] {10}, second.ask(1, 1, 10));
            assertArrayEquals(new long[] {11}, first.ask(5, 0, 11));
        }
    }
}
