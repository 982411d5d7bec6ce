package emulator;

import static emulator.Harness.w;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import log.LogLevel;
import log.Logger;
import log.NameSource;
import org.junit.jupiter.api.Test;

class FixAdapterTest {

    static byte[] fix(final String msgType, final String body, final int checksumError) {
        final String head = "8=FIX.4.2\u00019=" + body.length() + "\u000135=" + msgType + "\u0001";
        final byte[] bytes = (head + body).getBytes(StandardCharsets.ISO_8859_1);
        int sum = checksumError;
        for (final byte b : bytes) {
            sum += b & 0xFF;
        }
        return (head + body + String.format("10=%03d\u0001", sum % 256))
            .getBytes(StandardCharsets.ISO_8859_1);
    }

    static byte[] read(final Socket socket) throws IOException {
        final byte[] answer = new byte[64];
        try {
            final InputStream in = socket.getInputStream();
            return Arrays.copyOf(answer, in.read(answer));
        } catch (final SocketTimeoutException none) {
            return null;
        }
    }

    @Test
    void fixMessagesRunTheStreamOfTheirMsgType() throws Exception {
        final Harness harness = new Harness();
        final int port = Harness.freePort();
        assertEquals("OK", harness.configure(
            // Stream 3 answers with the ClOrdID word (register 2), as many bytes as it has;
            // stream 4 sends registers 10 and 12, the third and fourth party of a group.
            "program " + String.join(" ", w(2, 402, 0, 0, 0), w(0, 0, 0, 56, 0), w(2, 0, 0, 0, 0),
                w(0, 0, 194, 35, 0), w(0, 0, 0, 64, 0), w(0, 0, 193, 0, 0)),
            "program " + String.join(" ", w(10, 402, 0, 0, 0), w(0, 0, 0, 56, 0),
                w(12, 402, 0, 0, 0), w(0, 0, 194, 56, 0), w(401, 402, 0, 0, 0),
                w(0, 0, 195, 56, 0), w(0, 0, 0, 64, 0), w(0, 0, 193, 0, 0)),
            "register 401 10",
            "stream 3 1 8 1 3 0 0 0 0 0 0 0", "stream 4 1 8 1 3 0 0 0 0 6 0 0",
            "socket 3 tcp " + port, "adapter 3 fix 0",
            "fixmsg 0 D 1 3 64", "fixfield 11 1 2",
            "fixmsg 0 E 2 4 64", "fixfield 453 2 5 1 0 0 0", "fixfield 448 2 6 0x10 1 2 4",
            "fixfield 452 2 7 0x10 0 2 4", "fixmsg 0 G 3 4 64", "fixfield 453 3 5 2 0 0 0",
            "fixfield 448 3 6 0x20 2 2 4", "fixfield 452 3 7 0x20 0 2 4"));

        final Logger log = Logger.getLogger(NameSource.FIX);
        log.setLevel(LogLevel.DEBUG);
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(1000);
            socket.getOutputStream().write(fix("D", "11=ORD1\u000155=X\u0001", 0));
            assertEquals("ORD1", new String(read(socket), StandardCharsets.ISO_8859_1));
            socket.getOutputStream().write(fix("D", "11=ABCDEFGH\u0001", 0));
            assertEquals("ABCDEFGH", new String(read(socket), StandardCharsets.ISO_8859_1));

            // Entries of group 0 (E) and of group 1 (G) take 2 registers each from 6, up to
            // offset 4: the fourth is dropped.
            for (final String msgType : new String[] {"E", "G"}) {
                socket.getOutputStream().write(fix(msgType, "453=4\u0001448=A\u0001452=1\u0001"
                    + "448=B\u0001452=1\u0001448=C\u0001452=1\u0001448=D\u0001452=1\u0001", 0));
                assertArrayEquals(new long[] {'C', 0}, Harness.longs(read(socket), 16), msgType);
            }

            final String logged = Harness.captureLog(() -> {
                socket.getOutputStream().write(fix("D", "11=BAD\u0001", 1));
                assertEquals(null, read(socket));
                socket.getOutputStream().write(fix("F", "11=ZZ\u0001", 0));
                assertEquals(null, read(socket));
            });
            assertTrue(logged.contains("Invalid checksum "), logged);
            assertTrue(logged.contains("Unexpected FIX message <F>"), logged);
        } finally {
            log.setLevel(LogLevel.INFO);
        }
    }
}
