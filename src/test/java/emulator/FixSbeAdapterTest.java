package emulator;

import static emulator.Harness.w;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataInputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.jupiter.api.Test;

class FixSbeAdapterTest {

    /**
     * A message of template 5 or another: group 0 (8 bytes) then group 1 (16 bytes).
     */
    static byte[] message(final int template, final long a, final int b) {
        return ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN)
            .putShort((short) 20).putShort((short) template).putLong(a).putInt(b).putInt(-1)
            .putLong(9).array();
    }

    @Test
    void sbeMessagesRunTheStreamOfTheirTemplate() throws Exception {
        final Harness harness = new Harness();
        final int port = Harness.freePort();
        // Stream 5 sends slot 2 of group 0 (register 2) plus slot 0 of group 1 (register 4).
        assertEquals("OK", harness.configure(
            "program " + String.join(" ", w(2, 4, 0, 0, 0), w(0, 0, 0, 25, 0), w(403, 402, 0, 0, 0),
                w(0, 0, 194, 25, 0), w(0, 0, 0, 64, 0), w(0, 0, 193, 0, 0)),
            "register 403 8", "stream 5 1 8 1 4 0 0 0 0 0 0 0",
            "socket 4 tcp " + port, "adapter 4 fixsbe 0",
            "sbe 0 5 0:8:2/0/8 1:16:0/0/4,1/8/8"));
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(1000);
            final DataInputStream in = new DataInputStream(socket.getInputStream());
            socket.getOutputStream().write(message(5, 40, 2));
            assertEquals(42, Long.reverseBytes(in.readLong()));
            socket.getOutputStream().write(message(5, -50, 7));
            assertEquals(-43, Long.reverseBytes(in.readLong()));

            socket.getOutputStream().write(message(6, 1, 1));
            try {
                assertEquals(-1, in.read());
            } catch (final SocketTimeoutException nothingRan) {
                // expected: no stream ran for template 6
            }
        }
    }
}
