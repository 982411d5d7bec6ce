package net;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Common contract for the TCP and UDP endpoints. The address getters return null when no channel
 * or peer is known, and write may throw UnsupportedOperationException.
 */
public interface Endpoint extends Closeable {

    /**
     * Closes this stream and releases any system resources associated
     * with it. If the stream is already closed then invoking this
     * method has no effect.
     *
     * @throws java.io.IOException If an I/O error occurs
     */
    @Override
    public abstract void close() throws IOException;

    public abstract InetSocketAddress getLocalAddress();

    public abstract InetSocketAddress getRemoteAddress();

    public abstract boolean isOpen();

    /**
     * Reads some bytes from the stream.  Performs the same function as the
     * standard {@link java.io.InputStream#read(byte[], int, int)} method.
     *
     * @param bb        The buffer describing where to place the bytes we read.
     * @throws java.io.IOException      If some other I/O error occurs
     */
    public abstract int read(final ByteBuffer bb) throws IOException;

    /**
     * Writes some bytes to the stream.  Performs the same function as the
     * standard {@link java.io.OutputStream#write(byte[], int, int)} method.
     *
     * @param bb                The buffer describing the bytes to write
     */
    public abstract void write(final ByteBuffer bb) throws IOException;

}
