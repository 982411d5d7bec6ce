/*
 * Checks that the binary adapter runs a stream for each message arriving over UDP or TCP and
 * answers with two little-endian words, and that a new configuration closes the old sockets and
 * opens the new ones. It also checks that a configuration with an unreadable line is rejected
 * while the previous one keeps serving. Each test starts its own emulator through Harness and
 * talks to it over loopback.
 */
package emulator;

import static emulator.Harness.w;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import org.junit.jupiter.api.Test;

class BinaryAdapterTest {
    /**
     * Multiplies input words 1 and 2 into output word 1, adds register 400 to input word 3 into
     * output word 2, and sends the 16 bytes (register 401).
     */
    static final String PROGRAM = "program " + String.join(" ",
        w(2, 3, 0, 0, 0), w(0, 0, 0, 93, 0), w(4, 400, 0, 0, 0), w(0, 0, 194, 25, 0),
        w(401, 402, 0, 0, 0), w(0, 0, 195, 25, 0), w(0, 0, 0, 64, 0), w(0, 0, 193, 0, 0));

    /**
     * Builds a fresh array on each call, so a test can take two configurations on different ports
     * or change one line of a copy without touching the other.
     */
    static String[] config(final int udpPort, final int tcpPort) {
        return new String[] {
            PROGRAM, "register 400 0x64", "register 401 10", // 0x10 bytes
            "stream 1 1 3 1 1 0 0 0 0 0 0 0", "stream 2 1 3 1 2 0 0 0 0 0 0 0",
            "socket 1 udp " + udpPort, "socket 2 tcp " + tcpPort,
            "adapter 1 bin 192 1", "adapter 2 bin 192 2"};
    }

    /**
     * readFully waits for all 16 bytes, the two answer words, because a single TCP read may return
     * fewer; it gives up only at the socket's timeout or end of stream.
     */
    static long[] askTcp(final Socket socket, final long... words) throws IOException {
        socket.getOutputStream().write(Harness.words(words));
        final byte[] answer = new byte[16];
        new DataInputStream(socket.getInputStream()).readFully(answer);
        return Harness.longs(answer, 16);
    }

    @Test
    void messagesRunTheirStreamOnUdpAndTcp() throws Exception {
        final Harness harness = new Harness();
        final int udpPort = Harness.freePort();
        final int tcpPort = Harness.freePort();
        assertEquals("OK", harness.configure(config(udpPort, tcpPort)));
        try (Harness.Udp udp = new Harness.Udp(udpPort);
                Socket tcp = new Socket("127.0.0.1", tcpPort)) {
            tcp.setSoTimeout(2000);
            // 6 * 7 = 42 in the first word; 0x64, which is 100, plus 5 gives 105 in the second.
            assertArrayEquals(new long[] {42, 105}, udp.ask(6, 7, 5));
            // -3 * 1000 = -3000, and 100 + -100 = 0.
            assertArrayEquals(new long[] {-3000, 0}, udp.ask(-3, 1000, -100));
            assertArrayEquals(new long[] {132, 101}, askTcp(tcp, 11, 12, 1));
            assertArrayEquals(new long[] {4, 102}, askTcp(tcp, 2, 2, 2));
        }

        // The next configuration closes the old sockets and opens the new ones.
        final int newUdp = Harness.freePort();
        final int newTcp = Harness.freePort();
        assertEquals("OK", harness.configure(config(newUdp, newTcp)));
        try (Harness.Udp old = new Harness.Udp(udpPort); Harness.Udp udp = new Harness.Udp(newUdp);
                Socket tcp = new Socket("127.0.0.1", newTcp)) {
            // null means no datagram arrived within Udp's 2 s wait, so the old UDP port no longer
            // answers.
            assertEquals(null, old.ask(6, 7, 5));
            // The connect is refused because the old TCP listener has been closed.
            assertThrows(IOException.class, () -> new Socket("127.0.0.1", tcpPort).close());
            assertArrayEquals(new long[] {42, 105}, udp.ask(6, 7, 5));
            assertArrayEquals(new long[] {42, 105}, askTcp(tcp, 6, 7, 5));
        }
    }

    @Test
    void unreadableLineLeavesTheConfigurationInForce() throws Exception {
        final Harness harness = new Harness();
        final int udpPort = Harness.freePort();
        assertEquals("OK", harness.configure(config(udpPort, Harness.freePort())));

        final String[] misspelt = config(Harness.freePort(), Harness.freePort());
        misspelt[2] = "regster 401 10";
        assertEquals("ERROR line 3: regster 401 10", harness.configure(misspelt));
        final String[] badNumber = config(Harness.freePort(), Harness.freePort());
        badNumber[3] = "stream x 1 3 1 1 0 0 0 0 0 0 0";
        assertTrue(harness.configure(badNumber).startsWith("ERROR line 4: stream x"));

        // After both rejected attempts, the first configuration still answers on its original UDP
        // port.
        try (Harness.Udp udp = new Harness.Udp(udpPort)) {
            assertArrayEquals(new long[] {42, 105}, udp.ask(6, 7, 5));
        }
    }
}
