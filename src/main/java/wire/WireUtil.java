/*
 * Central byte order and charset for wire buffers, plus factory methods that open TCP or UDP
 * endpoints for a stream number.
 */
package wire;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import net.ConnectionListener;
import net.Endpoint;
import net.TcpEndpoint;
import net.UdpEndpoint;

public class WireUtil {
    /**
     * Shared by buffer allocation and the short field's high-byte offset, so both change together.
     */
    public static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;
    public static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    public static ByteBuffer allocateBuffer(int size) {
        // allocateDirect returns big-endian buffers, so the order is set before the buffer is
        // handed out.
        return ByteBuffer.allocateDirect(size).order(BYTE_ORDER);
    }

    public static Endpoint openStream(int stream, ConnectionListener listener) throws IOException {
        return new TcpEndpoint(stream, listener);
    }

    public static Endpoint openUdpStream(int stream,  InetSocketAddress local, ConnectionListener l) throws IOException {
        return new UdpEndpoint(stream,  local);
    }

    public static Endpoint openTcpStream(int stream,  InetSocketAddress local) throws IOException {
        return new TcpEndpoint(stream,  local, null);
    }

    public static byte[] toLatin1Bytes(String in) {
        // Each char becomes one byte; chars outside Latin-1 are replaced.
        return in.getBytes(LATIN1);
    }
}
