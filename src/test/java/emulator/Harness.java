/*
 * Test helper that starts an Emulator serving its configuration port on a daemon thread, sends it
 * configuration text, and exchanges little-endian 64-bit words with its sockets. The constructor
 * returns once the port accepts a connection, or after its polling ends; each configure call then
 * opens its own connection. Static helpers encode instruction words, text and word arrays the way
 * the tests need them. captureLog swaps Logger's private stdout field to record what the loggers
 * print.
 */
package emulator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import log.Logger;

/**
 * Starts an emulator serving its configuration port on loopback, and talks to it as a user does.
 */
final class Harness {
    final int configPort;

    Harness() throws Exception {
        // Binding port 0 and closing the socket again yields a port that was free a moment ago,
        // which the emulator then takes.
        try (ServerSocket probe = new ServerSocket(0)) {
            configPort = probe.getLocalPort();
        }
        // A daemon thread never keeps the JVM from exiting once the tests are done.
        final Thread server = new Thread(() -> new Emulator(configPort, null).serve());
        server.setDaemon(true);
        server.start();
        // Polls up to 100 times, 50 ms apart (about 5 s) and returns on the first connect that
        // succeeds; if none succeeds, the constructor still returns normally.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", configPort)) {
                return;
            } catch (final IOException notYet) {
                Thread.sleep(50);
            }
        }
    }

    /**
     * Sends the configuration lines and an "end" line; returns the answer line.
     */
    String configure(final String... lines) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", configPort)) {
            socket.getOutputStream().write(
                (String.join("\n", lines) + "\nend\n").getBytes(StandardCharsets.ISO_8859_1));
            final InputStream in = socket.getInputStream();
            final StringBuilder answer = new StringBuilder();
            // Reads one byte at a time up to the first newline or end of stream, so only the first
            // answer line comes back, without its newline.
            for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
                answer.append((char) c);
            }
            return answer.toString();
        }
    }

    static int freePort() throws IOException {
        // The port is chosen by UDP and must also bind for TCP, because tests use the same number
        // for either kind of socket; if the TCP bind fails, a new UDP port is tried.
        try (DatagramSocket udp = new DatagramSocket(0);
                ServerSocket tcp = new ServerSocket(udp.getLocalPort())) {
            return udp.getLocalPort();
        } catch (final BindException taken) {
            return freePort();
        }
    }

    /**
     * An instruction word in the configuration's hex.
     */
    static String w(final int op1, final int op2, final int op3, final int opcode, final int cond) {
        // Operands 1 to 3 take 12 bits each at bits 36, 24 and 12, the opcode starts at bit 5 and
        // the condition at bit 1; for example, w(2, 3, 0, 0, 0) prints as 0000002003000000.
        return String.format("%016x",
            (long) op1 << 36 | (long) op2 << 24 | (long) op3 << 12 | opcode << 5 | cond << 1);
    }

    /**
     * A word holding up to 8 Latin-1 characters, the first in the low byte.
     */
    static long text(final String s) {
        // Bytes past the string stay zero; a string longer than 8 bytes does not fit the buffer
        // and put throws.
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
            .put(s.getBytes(StandardCharsets.ISO_8859_1)).getLong(0);
    }

    static byte[] words(final long... words) {
        final ByteBuffer bytes = ByteBuffer.allocate(8 * words.length).order(ByteOrder.LITTLE_ENDIAN);
        for (final long word : words) {
            bytes.putLong(word);
        }
        return bytes.array();
    }

    static long[] longs(final byte[] bytes, final int length) {
        // Only the first length bytes are read, and length / 8 words come out, so a trailing
        // partial word is dropped; 20 bytes give 2 words.
        final ByteBuffer in = ByteBuffer.wrap(bytes, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        final long[] words = new long[length / 8];
        for (int i = 0; i < words.length; i++) {
            words[i] = in.getLong();
        }
        return words;
    }

    /**
     * A UDP client of the emulator's socket on the given port.
     */
    static final class Udp implements AutoCloseable {
        final DatagramSocket socket = new DatagramSocket();
        final int port;

        Udp(final int port) throws IOException {
            this.port = port;
            // Sets a 2 s default wait; receive sets its own timeout on each call.
            socket.setSoTimeout(2000);
        }

        void send(final long... words) throws IOException {
            send(words(words));
        }

        void send(final byte[] bytes) throws IOException {
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(),
                port));
        }

        /**
         * The next datagram, or null when none comes within the timeout.
         */
        byte[] receive(final int timeoutMillis) throws IOException {
            socket.setSoTimeout(timeoutMillis);
            // A datagram longer than 4096 bytes is cut to this buffer's size.
            final DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            try {
                socket.receive(packet);
            } catch (final SocketTimeoutException none) {
                return null;
            }
            final byte[] bytes = new byte[packet.getLength()];
            System.arraycopy(packet.getData(), 0, bytes, 0, bytes.length);
            return bytes;
        }

        long[] ask(final long... words) throws IOException {
            send(words);
            final byte[] answer = receive(2000);
            // A missing answer passes through as null so a test can assert that none came.
            return answer == null ? null : longs(answer, answer.length);
        }

        @Override
        public void close() {
            socket.close();
        }
    }

    /**
     * Runs the action with the loggers' standard output captured, then waits up to 2 s for each
     * awaited text; returns what was written.
     */
    static String captureLog(final IoAction action, final String... awaited) throws Exception {
        // Reflection reaches Logger's static stdout field; replacing it redirects what the loggers
        // print, and the finally puts the saved stream back even when the action throws.
        final Field stdout = Logger.class.getDeclaredField("stdout");
        stdout.setAccessible(true);
        final Object saved = stdout.get(null);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        stdout.set(null, new PrintStream(out, true, StandardCharsets.ISO_8859_1));
        try {
            action.run();
            // One 2 s deadline is shared by all awaited texts rather than given to each; the
            // captured text is returned whether or not they appeared.
            final long deadline = System.currentTimeMillis() + 2000;
            for (final String text : awaited) {
                while (!out.toString(StandardCharsets.ISO_8859_1).contains(text)
                        && System.currentTimeMillis() < deadline) {
                    Thread.sleep(10);
                }
            }
        } finally {
            stdout.set(null, saved);
        }
        return out.toString(StandardCharsets.ISO_8859_1);
    }

    interface IoAction {
        void run() throws Exception;
    }
}
