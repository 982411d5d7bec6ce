package net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.StandardProtocolFamily;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * An IPv4 datagram endpoint with one channel. With a remote endpoint it is connected to that peer.
 * Otherwise writes reply to the sender of the last datagram read.
 */
public class UdpEndpoint extends AbstractEndpoint {
    //Properties:

    /**
     * The datagram channel.
     */
    private DatagramChannel channel;

    /**
     * Address of the datagram's sender.
     */
    private InetSocketAddress remoteAddress;



    //Public instance methods:

    /**
     * Closes this stream and releases any system resources associated
     * with it. If the stream is already closed then invoking this
     * method has no effect.
     *
     * @throws java.io.IOException If an I/O error occurs
     */
    @Override
    public void close() throws IOException {
        // Closing also disconnects a connected channel. disconnect() first would wait for a read
        // in progress on another thread, which never ends while the socket stays open.
        this.channel.close();
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        try {
            return (InetSocketAddress) channel.getLocalAddress();
        } catch (final IOException ex) {
            return null;
        }
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        try {
            // The last sender takes precedence. In connected mode it stays null, so the connected
            // peer is returned.
            return this.remoteAddress != null
                            ? remoteAddress
                            : (InetSocketAddress) channel.getRemoteAddress();
        } catch (final IOException ex) {
            return this.remoteAddress;
        }
    }

    @Override
    public boolean isOpen() {
        return this.channel != null && this.channel.isOpen();
    }

    /**
     * Binds the channel to the port and connects it when a remote endpoint is given.
     */
    private void open(final int listeningPort, final InetSocketAddress remoteEndpoint)
                    throws IOException {
        this.channel = DatagramChannel.open(StandardProtocolFamily.INET);

        // The socket is bound before connecting so the local port is the one requested. Port 0
        // picks an ephemeral port. On failure the channel is closed.
        try {
            channel.bind(new InetSocketAddress(listeningPort));
            if (remoteEndpoint != null) {
                channel.connect(remoteEndpoint);
            }

            this.configureBuffers(channel);
        } catch (final IOException ex) {
            channel.close();
            throw ex;
        }
    }

    /**
     * Reads a datagram from the stream.  Performs the same function as the
     * standard {@link InputStream#read(byte[], int, int)} method.
     *
     * @param bb        The buffer describing where to place the datagram.
     * @throws IOException      If some other I/O error occurs
     */
    @Override
    public int read(final ByteBuffer bb) throws IOException {
        // A connected read accepts datagrams only from the peer and blocks until one arrives.
        if (channel.isConnected()) {
            return channel.read(bb);
        } else {
            final int position = bb.position();
            this.remoteAddress = (InetSocketAddress) channel.receive(bb);
            // This returns the datagram size, as far as it fits: bytes beyond the remaining space
            // are discarded.
            return bb.position() - position;
        }
    }

    /**
     * Writes a datagram to the stream.  Performs the same function as the
     * standard {@link OutputStream#write(byte[], int, int)} method.
     *
     * @param bb                The buffer describing the bytes to write.
     */
    @Override
    public void write(final ByteBuffer bb) throws IOException {
        if (channel.isConnected()) {
            channel.write(bb);
        } else {
            assert this.remoteAddress != null;
            // An unconnected write goes to the sender of the last datagram read, so a read must
            // come first.
            channel.send(bb, this.remoteAddress);
        }
    }



    //Ctor:

    public UdpEndpoint(final int listeningPort, final InetSocketAddress remoteEndpoint)
                                    throws IOException {

        this.open(listeningPort, remoteEndpoint);
    }

}
