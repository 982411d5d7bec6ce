package emulator;

import static emulator.Harness.w;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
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
            "socket 4 udp " + port, "adapter 4 fixsbe 0",
            "sbe 0 5 0:8:2/0/8 1:16:0/0/4,1/8/8"));
        try (Harness.Udp udp = new Harness.Udp(port)) {
            udp.send(message(5, 40, 2));
            assertEquals(42, Harness.longs(udp.receive(2000), 8)[0]);
            // A message shorter than its template is dropped; the adapter reads the next one.
            udp.send(Arrays.copyOf(message(5, 40, 2), 6));
            udp.send(message(5, -50, 7));
            assertEquals(-43, Harness.longs(udp.receive(2000), 8)[0]);

            // No stream runs for template 6.
            udp.send(message(6, 1, 1));
            assertNull(udp.receive(300));
        }
    }
}
