package net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net2.AddressUtil;
import net2.NetworkInterfaces;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class EndpointTest {

    private static byte[] readFrom(final Socket socket, final int n) throws IOException {
        return socket.getInputStream().readNBytes(n);
    }

    private static byte[] serverRead(final TcpEndpoint server) throws IOException {
        final ByteBuffer bb = ByteBuffer.allocate(16);
        final int n = server.read(bb);
        return Arrays.copyOf(bb.array(), n);
    }

    @Test
    void tcpServerRepliesToSenderAndBroadcastsFromOtherThreads() throws Exception {
        final List<SocketAddress> connected = new ArrayList<>();
        final ConnectionListener listener = new ConnectionListener() {
            public void onConnect(final SocketAddress remote) {
                connected.add(remote);
            }

            public void onDisconnect(final SocketAddress remote) {
            }
        };
        final InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try (TcpEndpoint server = new TcpEndpoint(0, listener)) {
            final int port = server.getLocalAddress().getPort();
            try (Socket a = new Socket(loopback, port); Socket b = new Socket()) {
                a.setSoTimeout(5000);
                a.getOutputStream().write(new byte[] {1});
                assertArrayEquals(new byte[] {1}, serverRead(server));
                server.write(ByteBuffer.wrap(new byte[] {11}));
                assertArrayEquals(new byte[] {11}, readFrom(a, 1));

                b.connect(new InetSocketAddress(loopback, port));
                b.setSoTimeout(5000);
                b.getOutputStream().write(new byte[] {2});
                assertArrayEquals(new byte[] {2}, serverRead(server));
                server.write(ByteBuffer.wrap(new byte[] {22}));
                assertEquals(b.getLocalSocketAddress(), server.getRemoteAddress());

                final Thread other = new Thread(() -> {
                    try {
                        server.write(ByteBuffer.wrap(new byte[] {99}));
                    } catch (final IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
                other.start();
                other.join();
                assertArrayEquals(new byte[] {99}, readFrom(a, 1));
                assertArrayEquals(new byte[] {22, 99}, readFrom(b, 2));
                assertEquals(List.of(a.getLocalSocketAddress(), b.getLocalSocketAddress()), connected);
            }
        }
    }

    @Test
    void udpAnswersLastSender() throws Exception {
        try (UdpEndpoint endpoint = new UdpEndpoint(0, null);
             DatagramSocket client = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            client.setSoTimeout(5000);
            final InetSocketAddress target = new InetSocketAddress("127.0.0.1", endpoint.getLocalAddress().getPort());
            client.send(new DatagramPacket(new byte[] {5, 6}, 2, target));
            final ByteBuffer bb = ByteBuffer.allocate(8);
            assertEquals(2, endpoint.read(bb));
            assertEquals(client.getLocalSocketAddress(), endpoint.getRemoteAddress());
            endpoint.write(ByteBuffer.wrap(new byte[] {7}));
            final DatagramPacket reply = new DatagramPacket(new byte[8], 8);
            client.receive(reply);
            assertEquals(1, reply.getLength());
            assertEquals(7, reply.getData()[0]);
            endpoint.close();
            assertFalse(endpoint.isOpen());
        }
    }

    @Test
    void addressesAndInterfaces() throws Exception {
        assertTrue(AddressUtil.isZero(new byte[4]));
        assertFalse(AddressUtil.isZero(new byte[] {127, 0, 0, 1}));

        NetworkInterface lo = NetworkInterface.getByName("lo");
        if (lo == null) {
            lo = NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1"));
        }
        Assumptions.assumeTrue(lo != null && lo.getDisplayName() != null);
        final NetworkInterface found = NetworkInterfaces.findByDisplayName(lo.getDisplayName());
        assertNotNull(found);
        assertEquals(lo.getDisplayName(), found.getDisplayName());
    }
}
