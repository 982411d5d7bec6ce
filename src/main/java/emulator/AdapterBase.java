package emulator;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import log.Logger;
import net.Endpoint;

/**
 * A thread that reads its socket and hands each non-empty read on to onIncoming, until closed.
 */
public abstract class AdapterBase extends Thread {
    protected final Emulator emulator;
    public final Logger log;
    protected ByteBuffer buffer;
    protected Endpoint endpoint;
    private volatile boolean closed;

    protected AdapterBase(final String name, final Config config, final Logger log) {
        super(name);
        this.emulator = config.emulator;
        this.log = log;
        setDaemon(true);
    }

    protected abstract Endpoint openConnection() throws IOException;

    protected abstract ByteBuffer createBuffer();

    protected void receive(final Endpoint ep, final ByteBuffer buf) throws IOException {
        ep.read(buf);
    }

    protected abstract void onIncoming(InetSocketAddress from);

    @Override
    public void run() {
        try {
            endpoint = openConnection();
            buffer = createBuffer();
            while (!closed) {
                buffer.clear();
                receive(endpoint, buffer);
                buffer.flip();
                if (buffer.hasRemaining()) {
                    try {
                        onIncoming(endpoint.getRemoteAddress());
                    } catch (final RuntimeException e) {
                        // A message that cannot be read is dropped; the next one is read.
                        log.errorWithCause(e, getName(), " dropped a message");
                    }
                }
            }
        } catch (final IOException | RuntimeException e) {
            // Closing the socket under a blocked read ends the loop with an exception.
            if (!closed) {
                log.errorWithCause(e, getName(), " stopped");
            }
        }
    }

    /**
     * Stops the loop after the current read; the emulator closes the socket.
     */
    public void close() {
        closed = true;
    }
}
