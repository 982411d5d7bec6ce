package net;

import java.io.IOException;
import java.net.StandardSocketOptions;
import java.nio.channels.NetworkChannel;

public abstract class AbstractEndpoint implements Endpoint {

    /**
     * Enlarges the receive buffer to at least 1 MiB and the send buffer to at least 64 KiB.
     */
    protected void configureBuffers(final NetworkChannel connection) throws IOException {
        // Sizes are only raised, so a larger system default is kept. The values are hints the
        // operating system may round or cap.
        if (connection.getOption(StandardSocketOptions.SO_RCVBUF) < 1048576) {
            connection.setOption(StandardSocketOptions.SO_RCVBUF, 1048576);
        }
        if (connection.getOption(StandardSocketOptions.SO_SNDBUF) < 65536) {
            connection.setOption(StandardSocketOptions.SO_SNDBUF, 65536);
        }
    }

}
