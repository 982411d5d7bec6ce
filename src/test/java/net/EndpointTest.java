/*
 * Exercises the net endpoints against plain JDK sockets on loopback: TcpEndpoint reading from
 * several clients, replying to the last sender and writing from another thread to every
 * connection; SelectorDatagramEndpoint recovering when a selected channel has nothing to receive;
 * UdpEndpoint replying to the last sender; and the AddressUtil and NetworkInterfaces helpers.
 * Endpoints bind port 0, and tests read the chosen port back with getLocalAddress.
 */
package net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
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
import java.net.StandardProtocolFamily;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net2.AddressUtil;
import net2.NetworkInterfaces;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Each test runs in a separate thread and fails after ten seconds, so a blocked read or accept
 * cannot hang the build.
 */
@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class EndpointTest {

    /**
     * readNBytes blocks until n bytes or end of stream, so with the sockets' five-second timeouts
     * a missing byte surfaces as a timeout.
     */
    private static byte[] readFrom(final Socket socket, final int n) throws IOException {
        return socket.getInputStream().readNBytes(n);
    }

    /**
     * One read into a 16-byte buffer, trimmed to the count returned; a negative count would make
     * Arrays.copyOf throw.
     */
    private static byte[] serverRead(final TcpEndpoint server) throws IOException {
        final ByteBuffer bb = ByteBuffer.allocate(16);
        final int n = server.read(bb);
        return Arrays.copyOf(bb.array(), n);
    }

    @Test
    void tcpServerRepliesToSenderAndBroadcastsFromOtherThreads() throws Exception {
        // onConnect appends each client's address in the order the server reports them.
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
            // b is created unconnected so that a's whole exchange finishes before b connects.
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
                // After b has sent, the reply goes to b alone: a later reads only 99 while b reads
                // 22 then 99.
                server.write(ByteBuffer.wrap(new byte[] {22}));
                // getRemoteAddress is the last sender, b's local address.
                assertEquals(b.getLocalSocketAddress(), server.getRemoteAddress());

                final Thread other = new Thread(() -> {
                    try {
                        // position(1) leaves only byte 99 to send; written from a thread that is
                        // not reading, it reaches both a and b.
                        server.write(ByteBuffer.wrap(new byte[] {0, 99}).position(1));
                    } catch (final IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
                other.start();
                other.join();
                assertArrayEquals(new byte[] {99}, readFrom(a, 1));
                assertArrayEquals(new byte[] {22, 99}, readFrom(b, 2));
                // One onConnect per client, in connection order, with the client's local address
                // as the remote.
                assertEquals(List.of(a.getLocalSocketAddress(), b.getLocalSocketAddress()), connected);
            }
        }
    }

    @Test
    void tcpServerServesConnectionsQueuedTogether() throws Exception {
        try (TcpEndpoint server = new TcpEndpoint(0, null);
             Socket a = new Socket("127.0.0.1", server.getLocalAddress().getPort());
             Socket b = new Socket("127.0.0.1", server.getLocalAddress().getPort())) {
            a.getOutputStream().write(1);
            b.getOutputStream().write(2);
            // Both wait in the acceptor's queue before the first read.
            Thread.sleep(200);
            // The two single-byte reads sum to 1 + 2 = 3 whichever client is served first.
            assertEquals(3, serverRead(server)[0] + serverRead(server)[0]);
        }
    }

    @Test
    void datagramChannelStaysPolledAfterAnEmptyReceive() throws Exception {
        final DatagramChannel[] channels = new DatagramChannel[2];
        // The instance initializer opens two IPv4 channels, configures them through
        // configureChannel and binds each to a free loopback port, so the one endpoint polls both.
        final SelectorDatagramEndpoint endpoint = new SelectorDatagramEndpoint() {
            {
                for (int i = 0; i < channels.length; i++) {
                    channels[i] = DatagramChannel.open(StandardProtocolFamily.INET);
                    configureChannel(channels[i]);
                    channels[i].bind(new InetSocketAddress("127.0.0.1", 0));
                }
            }
        };
        try (DatagramChannel sender = DatagramChannel.open(StandardProtocolFamily.INET)) {
            for (final DatagramChannel channel : channels) {
                sender.send(ByteBuffer.wrap(new byte[] {1}), channel.getLocalAddress());
            }
            // The pause lets both datagrams arrive, so both channels are ready at the first read.
            Thread.sleep(200);
            final ByteBuffer bb = ByteBuffer.allocate(8);
            assertEquals(1, endpoint.readWithTimeout(bb, 1000));
            // The other channel's datagram is taken before the endpoint reads it, so its selected
            // key then finds nothing; a later datagram on that channel is still read.
            final DatagramChannel other =
                channels[0].getLocalAddress().equals(endpoint.getLocalAddress()) ? channels[1] : channels[0];
            assertNotNull(other.receive(ByteBuffer.allocate(8)));
            // -1 means nothing arrived within the 200 ms timeout.
            assertEquals(-1, endpoint.readWithTimeout(bb.clear(), 200));
            sender.send(ByteBuffer.wrap(new byte[] {2}), other.getLocalAddress());
            assertEquals(1, endpoint.readWithTimeout(bb.clear(), 1000));
            assertEquals(2, bb.get(0));
        } finally {
            endpoint.close();
            for (final DatagramChannel channel : channels) {
                channel.close();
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
            // After a read, getRemoteAddress is the datagram's sender, and write sends to it.
            assertEquals(client.getLocalSocketAddress(), endpoint.getRemoteAddress());
            endpoint.write(ByteBuffer.wrap(new byte[] {7}));
            final DatagramPacket reply = new DatagramPacket(new byte[8], 8);
            client.receive(reply);
            assertEquals(1, reply.getLength());
            assertEquals(7, reply.getData()[0]);
            // Closed inside the block to check isOpen; the resource block then closes it a second
            // time.
            endpoint.close();
            assertFalse(endpoint.isOpen());
        }
    }

    @Test
    void addressesAndInterfaces() throws Exception {
        // isZero is true for four zero bytes and false for 127.0.0.1.
        assertTrue(AddressUtil.isZero(new byte[4]));
        assertFalse(AddressUtil.isZero(new byte[] {127, 0, 0, 1}));

        NetworkInterface lo = NetworkInterface.getByName("lo");
        // Falls back to looking the interface up by the loopback address where none is named lo.
        if (lo == null) {
            lo = NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1"));
        }
        // Without a loopback interface or its display name the test is skipped, not failed.
        Assumptions.assumeTrue(lo != null && lo.getDisplayName() != null);
        final NetworkInterface found = NetworkInterfaces.findByDisplayName(lo.getDisplayName());
        assertNotNull(found);
        assertEquals(lo.getDisplayName(), found.getDisplayName());

        // An interface whose name only ends in a number (eth0) is not the VLAN of that number.
        for (final NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            final Matcher name = Pattern.compile("[a-z]+(\\d+)").matcher(ni.getName());
            // Interfaces whose display name mentions vlan are left out; for eth0 the pattern
            // captures 0, and findVlan(0) must not return eth0.
            if (name.matches() && !ni.getDisplayName().toLowerCase().contains("vlan")) {
                assertNotEquals(ni, NetworkInterfaces.findVlan(Integer.parseInt(name.group(1))));
            }
        }
    }
}
