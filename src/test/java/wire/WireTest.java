/*
 * Checks how packet fields are decoded and dumped as text, the checksum on small inputs, and
 * opening TCP and UDP endpoints on local ephemeral ports. Over TCP it exchanges bytes in both
 * directions.
 */
package wire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import net.Endpoint;
import net.TcpEndpoint;
import net.UdpEndpoint;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class WireTest {

    @Test
    void packetFieldsAndDescription() {
        // The constructor argument becomes the stream id; byte 0 holds the flags, byte 3 the
        // socket id and bytes 4 and 5 the target id.
        final Packet packet = new Packet(10);
        packet.writeByte(0, (byte) 0x05);
        packet.writeByte(3, (byte) 7);
        packet.writeByte(4, (byte) 0x34);
        // The target id is little-endian: 0x34 at offset 4 and 0x12 at offset 5 read as 0x1234.
        packet.writeByte(5, (byte) 0x12);
        assertEquals(10, packet.streamId());
        assertEquals(5, packet.flags());
        // hasFlag takes a bit index: 5 is binary 101, so bit 2 is set and bit 1 is clear.
        assertTrue(packet.hasFlag(2));
        assertFalse(packet.hasFlag(1));
        assertEquals(7, packet.socketId());
        assertEquals(0x1234, packet.targetId());

        final String text = Describer.describe(packet);
        assertEquals(text, packet.toString());
        assertTrue(text.startsWith("stream #0a\n"), text);
        // Each dump line shows the byte offset, a right-aligned field name and eight hex digits;
        // flags also list the names of their set bits.
        assertTrue(text.contains("  00:                flags : 00000005 (output|wire)\n"), text);
        assertTrue(text.contains("  03:            socket id : 00000007\n"), text);
        assertTrue(text.contains("  04:            target id : 00001234\n"), text);
    }

    @Test
    void checksum() {
        assertEquals(0, BitLayout.checksum(new byte[0]));
        assertEquals(0x01, BitLayout.checksum(new byte[] {0}));
        // Zero bytes still change the result: no bytes give 0, one zero byte gives 0x01 and two
        // give 0x20.
        assertEquals(0x20, BitLayout.checksum(new byte[] {0, 0}));
        assertNotEquals(BitLayout.checksum(new byte[] {0, 0}), BitLayout.checksum(new byte[] {0, 1}));
    }

    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void opensEndpoints() throws Exception {
        // Port 0 lets the system choose a free port; the listening endpoint has no remote address.
        try (Endpoint server = WireUtil.openStream(0, null);
             Endpoint udp = WireUtil.openUdpStream(0, null, null)) {
            assertInstanceOf(TcpEndpoint.class, server);
            assertTrue(server.isOpen());
            assertNull(server.getRemoteAddress());
            assertInstanceOf(UdpEndpoint.class, udp);
            assertTrue(udp.getLocalAddress().getPort() > 0);

            final int port = server.getLocalAddress().getPort();
            try (Endpoint client = WireUtil.openTcpStream(0, new InetSocketAddress("127.0.0.1", port))) {
                assertInstanceOf(TcpEndpoint.class, client);
                assertEquals(port, client.getRemoteAddress().getPort());
                client.write(ByteBuffer.wrap(new byte[] {1, 2}));
                final ByteBuffer in = ByteBuffer.allocate(8);
                // The server endpoint reads the client's two bytes directly, then the client reads
                // back the one reply byte.
                assertEquals(2, server.read(in));
                server.write(ByteBuffer.wrap(new byte[] {3}));
                in.clear();
                assertEquals(1, client.read(in));
                assertEquals(3, in.get(0));
            }
        }
    }
}
