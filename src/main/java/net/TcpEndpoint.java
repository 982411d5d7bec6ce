package net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.NetworkChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * In server mode, an acceptor thread accepts connections into a queue, and the reading thread
 * registers them on the read selector. In client mode there is one connection, made in the
 * constructor. Reads and writes apply to the calling thread's current connection, or to all
 * connections.
 */
public class TcpEndpoint extends AbstractEndpoint {
    //Properties:

    /**
     * List of established connections, shared by the reading and writing threads.
     */
    private final List<Connection> connections = new CopyOnWriteArrayList<>();

    /**
     * Connection the current thread last read from, or the client connection.
     */
    private final ThreadLocal<Connection> currentConnection = new ThreadLocal<>();

    /**
     * Reading events selector.
     */
    private Selector selector;

    /**
     * Incoming connection requests selector.
     */
    private Selector acceptSelector;

    /**
     * Pending connection queue, created by the acceptor thread.
     */
    private volatile Queue<Connection> pendingConnections;

    /**
     * Server socket channel to accept the incoming connection requests.
     */
    private ServerSocketChannel serverChannel;

    /**
     * Thread responsible for accepting the incoming connection requests.
     */
    private Thread acceptor;



    /**
     * Opens a listening server endpoint.
     */
    public TcpEndpoint(final int listeningPort, final ConnectionListener connectionListener)
                        throws IOException {
        this.open(listeningPort, null, connectionListener);
    }

    /**
     *
     * @param listeningPort
     * @param remoteEndpoint    Defaults to null (listening server socket).
     *                          Specifies the remote endpoint to connect to (client socket)
     *                          when not null.
     * @param connectionListener
     * @throws IOException
     */
    public TcpEndpoint(final int listeningPort,
                        final InetSocketAddress remoteEndpoint,
                        final ConnectionListener connectionListener)
                        throws IOException {
        this.open(listeningPort, remoteEndpoint, connectionListener);
    }



    /**
     * Acceptor thread loop. Stops when {@code acceptSelector} is closed.
     */
    final void acceptLoop() {
        while (acceptSelector.isOpen()) {
            try {
                acceptSelector.select();

                final Set<SelectionKey> selectedKeys = acceptSelector.selectedKeys();
                final Iterator<SelectionKey> it = selectedKeys.iterator();
                while (it.hasNext()) {
                    final SelectionKey selectedKey = it.next();
                    it.remove();

                    if (!selectedKey.isValid()) {
                        continue;
                    }

                    assert selectedKey.isAcceptable();
                    assert selectedKey.channel() == serverChannel;

                    final SocketChannel connection = serverChannel.accept();
                    // The queue is created on the first accept. Readers treat a null queue as
                    // empty.
                    if (pendingConnections == null) {
                        pendingConnections = new LinkedBlockingQueue<>();
                    }
                    // Registration is left to the reading thread because register can block while
                    // another thread is inside select on the same selector.
                    pendingConnections.add(new Connection(connection,
                                                (ConnectionListener) selectedKey.attachment()));

                    // Wakes a blocked select so it returns 0 and the reader takes the pending
                    // connection.
                    selector.wakeup();
                }
            } catch (final ClosedSelectorException ex) {
                break;
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Closes this stream and releases any system resources associated
     * with it. If the stream is already closed then invoking this
     * method has no effect.
     *
     * @throws java.io.IOException If an I/O error occurs
     */
    @Override
    public void close() throws IOException {
        // The acceptor is stopped by closing acceptSelector below, which makes acceptLoop exit.
        if (acceptor != null) {
            acceptor.interrupt();
            acceptor = null;
        }

        if (serverChannel != null) {
            serverChannel.close();
        }

        if (acceptSelector != null) {
            acceptSelector.close();
        }

        if (selector != null) {
            selector.close();
        }

        for (final Iterator<Connection> it = connections.iterator(); it.hasNext(); ) {
            final Connection c = it.next();
            // The connected state is captured before closing, so onDisconnect fires only for
            // connections that were live.
            final boolean wasConnected = c.channel.isConnected();
            try {
                // Output is shut down first so the peer sees an orderly end of stream. Errors are
                // ignored so that every connection still gets closed.
                c.channel.shutdownOutput();
                c.channel.shutdownInput();
            } catch (final IOException ex) {}
            try {
                c.channel.close();
            } catch (final IOException ex) {}

            if (wasConnected && c.listener != null) {
                try {
                    c.listener.onDisconnect(c.remoteAddress);
                } catch (final Exception ex) {}
            }
        }
        connections.clear();
        // Connections still queued by the acceptor are closed too.
        if (pendingConnections != null) {
            Connection c;
            while ((c = pendingConnections.poll()) != null) {
                c.channel.close();
            }
        }
        // Every connection, including any current one, has been closed by the loops above.
        assert currentConnection.get() == null
                || !currentConnection.get().channel.isOpen();
        currentConnection.remove();
    }

    /**
     * Closes the connection, forgets it and notifies its listener.
     */
    private void closeConnection(final Connection c) throws IOException {
        // The finally block ensures the bookkeeping and the listener run even if close throws. An
        // exception from the listener propagates.
        try {
            c.channel.close();
        } finally {
            if (currentConnection.get() == c) {
                currentConnection.set(null);
            }
            connections.remove(c);

            if (c.listener != null) {
                c.listener.onDisconnect(c.remoteAddress);
            }
        }
    }

    /**
     * Configures the socket as non-blocking without Nagle's algorithm.
     */
    protected void configureSocket(final SocketChannel connection) throws IOException {
        // The socket must be non-blocking before it is registered. TCP_NODELAY sends small writes
        // without waiting to coalesce them.
        connection.configureBlocking(false);
        connection.setOption(StandardSocketOptions.TCP_NODELAY, true);
        // This calls super because configureBuffers is overridden to call this method, which would
        // recurse.
        super.configureBuffers(connection);
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        try {
            // Uses the current connection's local address, or the listening socket's when there is
            // no current connection.
            final Connection c = currentConnection.get();
            if (c != null) {
                return (InetSocketAddress) c.channel.getLocalAddress();
            } else {
                return serverChannel == null
                            ? null
                            : (InetSocketAddress) serverChannel.getLocalAddress();
            }
        } catch (final IOException ex) {
            return null;
        }
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        final Connection c = currentConnection.get();
        if (c != null) {
            return c.remoteAddress;
        } else {
            return null;
        }
    }

    @Override
    public boolean isOpen() {
        return selector != null && selector.isOpen();
    }

    /**
     * Accepts a new connection, configures it and registers onto the selector.
     *
     * @throws IOException
     */
    private synchronized void acceptPending() throws IOException {
        // The reading and a writing thread may both find the queue non-empty; the one that comes
        // second finds nothing left.
        final Connection c = pendingConnections.poll();
        if (c == null) {
            return;
        }
        configureSocket(c.channel);
        c.channel.register(selector, SelectionKey.OP_READ, c);
        connections.add(c);
        // The listener is notified only after the connection is registered and listed, so a
        // callback that writes can reach it.
        if (c.listener != null) {
            c.listener.onConnect(c.remoteAddress);
        }
    }

    /**
     * Starts listening when no remote endpoint is given, otherwise connects to it.
     */
    private void open(final int listeningPort,
                    final InetSocketAddress remoteEndpoint,
                    final ConnectionListener connectionListener)
                    throws IOException {
        this.selector = SelectorProvider.provider().openSelector();

        if (remoteEndpoint == null) {
            this.serverChannel = ServerSocketChannel.open();
            serverChannel.configureBlocking(false);
            // A port-only address binds all local addresses. Port 0 picks an ephemeral port.
            try {
                serverChannel.bind(new InetSocketAddress(listeningPort));
            } catch (final IOException ex) {
                serverChannel.close();
                selector.close();
                throw ex;
            }

            acceptSelector = SelectorProvider.provider().openSelector();
            serverChannel.register(acceptSelector, SelectionKey.OP_ACCEPT, connectionListener);

            final Object lock = new Object();
            acceptor = new AcceptorThread(this, "acceptor@" + listeningPort, lock);
            // start is called while holding the lock, so the new thread cannot notify until wait
            // releases it. The notification cannot be lost. The constructor returns only after the
            // acceptor is running.
            synchronized (lock) {
                acceptor.start();
                try {
                    lock.wait();
                } catch (final InterruptedException ex) {
                    //Cannot happen unless the thread is forced to interrupt
                }
            }
        } else {
            // The new channel is blocking, so connect completes before configureSocket switches it
            // to non-blocking.
            final SocketChannel connection = SocketChannel.open();
            try {
                connection.bind(new InetSocketAddress(listeningPort));
                connection.connect(remoteEndpoint);
            } catch (final IOException ex) {
                connection.close();
                selector.close();
                throw ex;
            }

            this.configureSocket(connection);
            final Connection c = new Connection(connection, connectionListener);
            connection.register(selector, SelectionKey.OP_READ, c);
            connections.add(c);
            // The current connection is thread-local. Other threads see none, so their writes go
            // to every listed connection, which here is just this one.
            this.currentConnection.set(c);
            // As for an accepted connection, the listener hears of it once it is listed.
            if (connectionListener != null) {
                connectionListener.onConnect(connection.getRemoteAddress());
            }
        }
    }

    /**
     * Reads some bytes from the stream.  Performs the same function as the
     * standard {@link java.io.InputStream#read(byte[], int, int)} method.
     *
     * @param bb                The buffer describing where to place the bytes we read.
     * @throws IOException      If some other I/O error occurs
     */
    @Override
    public int read(final ByteBuffer bb) throws IOException {
        return this.readWithTimeout(bb, 0);
    }

    /**
     * Reads from the first readable connection, accepting pending connections
     * while waiting.
     *
     * @throws SocketTimeoutException
     */
    public int readWithTimeout(final ByteBuffer bb, final int timeout) throws IOException {
        // The current connection is cleared so a failed or empty read does not leave a stale
        // target for write.
        this.currentConnection.set(null);

        while (selector.isOpen()) {
            final Set<SelectionKey> selectedKeys = selector.selectedKeys();
            final Iterator<SelectionKey> it = selectedKeys.iterator();
            while (it.hasNext()) {
                final SelectionKey selectedKey = it.next();
                it.remove();

                if (!selectedKey.isValid()) {
                    continue;
                }

                assert selectedKey.isReadable();

                final int num;
                final int position = bb.position();
                final Connection c = (Connection) selectedKey.attachment();

                try {
                    // Returns the byte count, which may be 0. At end of stream the connection is
                    // closed and -1 is returned, even if other connections remain.
                    num = c.channel.read(bb);
                    if (num == -1) {
                        selectedKey.cancel();
                        this.closeConnection(c);
                    } else {
                        this.currentConnection.set(c);
                    }
                } catch (final IOException ex) {
                    selectedKey.cancel();
                    this.closeConnection(c);
                    // The error is rethrown only for a client with no connection left. Otherwise
                    // the buffer position is restored and the next key is tried.
                    if (connections.isEmpty() && acceptSelector == null) {
                        throw ex;
                    } else {
                        //Other connections remain or may still be accepted
                        bb.position(position);
                        continue;
                    }
                }

                return num;
            }

            while (selector.isOpen()) {
                // A timeout of 0 blocks indefinitely. Every pending connection is accepted after
                // each select: the acceptor's wakeup may end a select that also found ready keys.
                final int readyCount = selector.select(timeout);
                final boolean pending = pendingConnections != null && !pendingConnections.isEmpty();
                while (pending && !pendingConnections.isEmpty()) {
                    this.acceptPending();
                }
                if (readyCount == 0) {
                    if (pending) {
                        continue;
                    }
                    // With no timeout, a zero return goes back to rescanning instead of failing.
                    if (timeout > 0) {
                        throw new SocketTimeoutException("Read timed out");
                    }
                }

                break;
            }
        }

        return -1;
    }

    /**
     * Writes some bytes to the current connection, or to all connections when
     * there is none.  Performs the same function as the
     * standard {@link OutputStream#write(byte[], int, int)} method.
     *
     * @param bb                The buffer describing the bytes to write.
     */
    @Override
    public void write(final ByteBuffer bb) throws IOException {
        final Connection c = currentConnection.get();
        if (c != null) {
            this.writeFully(c.channel, bb);
        } else {
            // The lock keeps the reading thread from accepting the queued connection meanwhile.
            synchronized (this) {
                if (connections.isEmpty()) {
                    // With no connection yet but one queued, the queued one is accepted so the
                    // write has a target.
                    if (pendingConnections == null || pendingConnections.isEmpty()) {
                        throw new IOException("There are no active connections.");
                    } else {
                        this.acceptPending();
                        // A select already under way in the reading thread takes the new
                        // registration once woken.
                        selector.wakeup();
                    }
                }
            }

            final int start = bb.position();
            int i = 0;
            // A failed connection is removed from the list, so i is not advanced. The next
            // connection moves into slot i.
            while (i < connections.size()) {
                final Connection target = connections.get(i);
                try {
                    this.writeFully(target.channel, bb);
                    ++i;
                } catch (final IOException ex) {
                    this.closeConnection(target);
                    if (connections.isEmpty()) {
                        // The failure is rethrown only once no connection is left.
                        throw ex;
                    }
                } finally {
                    // The buffer goes back to its start so the next connection receives the same
                    // bytes. The buffer is left at that position.
                    bb.position(start);
                }
            }
        }
    }

    /**
     * Writes all content of a buffer onto a socket channel.
     */
    private int writeFully(final SocketChannel connection, final ByteBuffer bb)
                                                    throws IOException {
        int bytesWritten = 0;
        while (bb.hasRemaining()) {
            // On a non-blocking channel, write returns 0 while the send buffer is full. This loop
            // then spins until space frees up.
            bytesWritten += connection.write(bb);
        }

        return bytesWritten;
    }



    @Override
    protected void configureBuffers(final NetworkChannel connection) throws IOException {
        // Redirects buffer setup to the full socket setup, so a channel passed here is also made
        // non-blocking with TCP_NODELAY.
        this.configureSocket((SocketChannel) connection);
    }

}
