package emulator;

import static emulator.Harness.w;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import log.LogLevel;
import log.Logger;
import org.junit.jupiter.api.Test;

/**
 * What PacketEmitter does with a block's output, as the emulator joins it.
 */
class OutputPathsTest {

    /**
     * Sends register a + register b (8 bytes, register 406).
     */
    static String sendSum(final int a, final int b) {
        return String.join(" ", w(a, b, 0, 0, 0), w(0, 0, 0, 25, 0), w(406, 405, 0, 0, 0),
            w(0, 0, 194, 56, 0), w(0, 0, 0, 64, 0), w(0, 0, 193, 0, 0));
    }

    static final String[] STREAMS = {
        // 0: double the input; 6: add 1000; 12: add 2000; 18: add the first two input registers
        "program " + sendSum(2, 2) + " " + sendSum(2, 408) + " " + sendSum(2, 409) + " " + sendSum(0, 1),
        // 24: end with 65 when input word 1 is 0, else with 66
        "program " + String.join(" ", w(2, 405, 0, 0, 10), w(0, 0, 0, 0, 10), w(0, 0, 0, 0, 1))
            + " 0000000000000075 " + String.join(" ", w(0, 0, 0, 66, 10), w(0, 0, 0, 0, 10),
                w(0, 0, 0, 65, 10), w(0, 0, 0, 0, 10)),
        // 32: two book entries from input words 1-5 (id, value, id, value, count)
        "program " + String.join(" ", w(2, 405, 0, 0, 0), w(0, 0, 0, 56, 0), w(3, 405, 0, 0, 0),
            w(0, 0, 196, 56, 0), w(4, 405, 0, 0, 0), w(0, 0, 197, 56, 0), w(5, 405, 0, 0, 0),
            w(0, 0, 200, 56, 0), w(6, 405, 0, 0, 0), w(0, 0, 201, 56, 0), w(0, 0, 0, 64, 0),
            w(0, 0, 195, 0, 0)),
        // 44: copy input word 1 to output word 4 of a FIX template, 40 bytes (register 407)
        "program " + String.join(" ", w(2, 405, 0, 0, 0), w(0, 0, 0, 56, 0), w(407, 405, 0, 0, 0),
            w(0, 0, 197, 56, 0), w(0, 0, 0, 64, 0), w(0, 0, 193, 0, 0)),
        // 50: an indirect operand (0x800 | 420) through register 0x9a4, past the register file
        "program " + String.join(" ", w(0x800 | 420, 0, 0, 0, 0), w(0, 0, 0, 64, 0)),
        "register 406 8", "register 407 28", "register 408 3e8", "register 409 7d0",
        "register 0x9a4 10000",
        "template 16 383d4649582e342e3401393d3031370133353d380131313d00000000000000000131303d30303001",
        "stream 0x21 1 4 1 1 0x22 0 0 0x23 0 0 0", "stream 0x22 1 4 1 1 0 0 0 0 6 0 0",
        "stream 0x23 1 4 1 1 0 0 0 0 12 0 0", "stream 0x25 0 4 1 1 0 0x22 0x23 0 24 0 0",
        "stream 0x26 2 4 3 1 0 0 0 0 32 0 0", "stream 0x30 1 4 1 1 0 0 0 0 18 0 0",
        "stream 0x32 1 4 1 1 0 0 0 0 18 0 0", "stream 0x27 1 4 1 9 0 0 0 0 0 0 0",
        "stream 0x28 1 4 1 1 0 0 0 0 50 0 0", "stream 0x29 0x11 4 2 1 0 0 0 0 44 0 0",
    };

    final Harness harness = new Harness();
    final int port = Harness.freePort();

    OutputPathsTest() throws Exception {
    }

    /**
     * Runs the stream on the input and returns every datagram that comes back.
     */
    List<byte[]> run(final int stream, final long... input) throws Exception {
        final String[] lines = new String[STREAMS.length + 2];
        System.arraycopy(STREAMS, 0, lines, 0, STREAMS.length);
        lines[STREAMS.length] = "socket 1 udp " + port;
        lines[STREAMS.length + 1] = "adapter 1 bin 320 " + stream;
        assertEquals("OK", harness.configure(lines));
        final List<byte[]> answers = new ArrayList<>();
        try (Harness.Udp udp = new Harness.Udp(port)) {
            udp.send(input);
            for (byte[] answer = udp.receive(1000); answer != null; answer = udp.receive(300)) {
                answers.add(answer);
            }
        }
        return answers;
    }

    long[] words(final List<byte[]> answers) {
        return answers.stream().mapToLong(a -> Harness.longs(a, 8)[0]).toArray();
    }

    @Test
    void fixTemplateIsFilledAndChecksummed() throws Exception {
        for (final String id : new String[] {"ORDER001", "ORDER002"}) {
            final String sent = new String(run(0x29, Harness.text(id)).get(0),
                StandardCharsets.ISO_8859_1);
            final String body = "8=FIX.4.4\u00019=017\u000135=8\u000111=" + id + "\u0001";
            final int sum = body.chars().sum() % 256;
            assertEquals(body + String.format("10=%03d\u0001", sum), sent);
        }
    }

    @Test
    void endCodesPassInputAndOutputOn() throws Exception {
        // 64: the output (10), then the input passed through (5 + 2000), then the output to the
        // target (10 + 1000).
        assertArrayEquals(new long[] {10, 2005, 1010}, words(run(0x21, 5)));
        assertArrayEquals(new long[] {1000}, words(run(0x25, 0))); // 65: next case
        assertArrayEquals(new long[] {2007}, words(run(0x25, 7))); // 66: next sibling
    }

    @Test
    void bookUpdatesRunTheStreamsOfTheirEntries() throws Exception {
        assertArrayEquals(new long[] {0x30 + 500, 0x32 + 600}, words(run(0x26, 0x30, 500, 0x32, 600, 2)));
        assertArrayEquals(new long[] {0x31}, words(run(0x26, 0x31, 0, 0, 0, 1)));
    }

    @Test
    void closedSocketLogsTheBytes() throws Exception {
        final String logged = Harness.captureLog(() -> assertTrue(run(0x27, 1).isEmpty()));
        assertTrue(logged.contains("WRN Sending data to closed adapter #9"), logged);
    }

    @Test
    void failingProgramLeavesADumpAndTheEmulatorGoesOn() throws Exception {
        final Path dump = Path.of("internal-state-28.txt");
        try {
            assertTrue(run(0x28, 1).isEmpty());
            final List<String> lines = Files.readAllLines(dump, StandardCharsets.ISO_8859_1);
            assertTrue(lines.get(0).startsWith("Internal error."), lines.get(0));
            assertTrue(lines.get(0).contains("ArrayIndexOutOfBoundsException"), lines.get(0));
            assertEquals(3, lines.size());
            assertTrue(lines.get(2).contains("00033 :  000   000   000  40 0=any"), lines.get(2));
        } finally {
            Files.deleteIfExists(dump);
        }
        assertArrayEquals(new long[] {8}, words(run(0x22, -992)));
    }

    @Test
    void sendIsLoggedWithItsCycles() throws Exception {
        final Logger log = Logger.getLogger("emulator");
        log.setLevel(LogLevel.DEBUG);
        try {
            final String logged = Harness.captureLog(() -> run(0x22, 1));
            assertTrue(logged.matches("(?s).*DBG Sent after [0-9.]+ ns, \\d+ ALU cycles.*"), logged);
        } finally {
            log.setLevel(LogLevel.INFO);
        }
    }
}
