package net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.NetworkChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.Set;

/**
 * Receives datagrams from any number of channels registered on one selector. This endpoint is
 * receive-only.
 */
public abstract class SelectorDatagramEndpoint extends AbstractEndpoint {
    //Properties:

    /**
     * The selector for incoming datagrams.
     */
    private final Selector selector;

    /**
     * Channel last used for reading.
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
        // Closing the selector deregisters the channels but does not close them.
        selector.close();
    }

    /**
     * Configures the channel as non-blocking with reusable address and registers it for reading.
     */
    protected void configureChannel(final DatagramChannel connection) throws IOException {
        // This calls super because this class overrides configureBuffers to call configureChannel.
        // A virtual call here would recurse.
        super.configureBuffers(connection);

        // A channel must be non-blocking before it is registered with a selector.
        connection.configureBlocking(false);
        connection.setOption(StandardSocketOptions.SO_REUSEADDR, true);

        connection.register(selector, SelectionKey.OP_READ);
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        try {
            // This is the channel of the last successful receive. It is null before the first read
            // or after a read that received nothing.
            return channel == null ? null : (InetSocketAddress) channel.getLocalAddress();
        } catch (final IOException ex) {
            return null;
        }
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return remoteAddress;
    }

    @Override
    public boolean isOpen() {
        return selector.isOpen();
    }

    /**
     * Reads some bytes from the stream.  Performs the same function as the
     * standard {@link InputStream#read(byte[], int, int)} method.
     *
     * @param bb        The buffer describing where to place the bytes we read.
     * @throws java.io.IOException      If some other I/O error occurs
     */
    @Override
    public int read(final ByteBuffer bb) throws IOException {
        return readWithTimeout(bb, 0);
    }

    /**
     * Receives a datagram from any registered channel; returns -1 when nothing
     * was selected within the timeout or the selector is closed.
     */
    public int readWithTimeout(final ByteBuffer bb, final int timeout) throws IOException {
        // These are cleared so the address getters never report a previous datagram after a
        // timeout.
        this.channel = null;
        this.remoteAddress = null;

        while (selector.isOpen()) {
            // Keys left selected from an earlier select are drained before blocking again.
            final Set<SelectionKey> selectedKeys = selector.selectedKeys();
            final Iterator<SelectionKey> it = selectedKeys.iterator();
            while (it.hasNext()) {
                final SelectionKey selectedKey = it.next();
                it.remove();

                if (!selectedKey.isValid()) {
                    continue;
                }

                assert selectedKey.isReadable();

                this.channel = (DatagramChannel) selectedKey.channel();

                final int num;
                final int position = bb.position();

                // A non-blocking receive returns null when no datagram is waiting. A datagram
                // larger than the remaining space is truncated, and the count comes from the
                // position change.
                final InetSocketAddress sender = (InetSocketAddress) channel.receive(bb);
                if (sender != null) {
                    remoteAddress = sender;
                    num = bb.position() - position;
                } else {
                    // Nothing is waiting after all: the key stays registered for later datagrams.
                    continue;
                }

                return num;
            }

            // A timeout of 0 blocks indefinitely. A return of 0, whether from a timeout or a
            // wakeup, ends the read with -1.
            final int readyCount = selector.select(timeout);
            if (readyCount == 0) {
                break;
            }
        }

        return -1;
    }

    /**
     * Writing is not supported by this endpoint.
     *
     * @param bb                The buffer describing the bytes to write.
     * @throws UnsupportedOperationException
     */
    @Override
    public void write(final ByteBuffer bb) {
        throw new UnsupportedOperationException();
    }


    //Ctor:

    protected SelectorDatagramEndpoint() throws IOException {
        super();
        this.selector = SelectorProvider.provider().openSelector();
    }

    @Override
    protected void configureBuffers(final NetworkChannel connection) throws IOException {
        // Redirects buffer setup to the full channel setup, so a channel passed here is also made
        // non-blocking and registered.
        this.configureChannel((DatagramChannel) connection);
    }

}
