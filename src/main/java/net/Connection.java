/*
 * Pairs a socket channel with its listener and its remote address, which is read once at
 * construction.
 */
package net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

/**
 * A structure to represent a TCP connection.
 */
class Connection {

    final SocketChannel channel;

    final InetSocketAddress remoteAddress;

    final ConnectionListener listener;

    Connection(final SocketChannel channel, final ConnectionListener listener) throws IOException {
        this.channel = channel;
        // Kept so closeConnection can still report the address after the channel is closed.
        this.remoteAddress = (InetSocketAddress) channel.getRemoteAddress();
        this.listener = listener;
    }

}
