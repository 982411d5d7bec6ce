/*
 * Callbacks TcpEndpoint invokes when a connection is listed or closed.
 */
package net;

import java.net.SocketAddress;

public interface ConnectionListener {

    public void onDisconnect(final SocketAddress remoteAddress);

    public void onConnect(final SocketAddress remoteAddress);

}
