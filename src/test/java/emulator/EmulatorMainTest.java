/*
 * Runs EmulatorMain in a child JVM on the test's own class path to check that bad command-line
 * options end it with exit code 255 and a message. It also starts an emulator in-process to check
 * that a client resetting its connection leaves the configuration port serving. run returns the
 * exit code followed by the merged standard output and error text.
 */
package emulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class EmulatorMainTest {

    /**
     * Runs the program with the arguments; returns its exit code and everything it printed.
     */
    static String run(final String... args) throws Exception {
        final String[] command = new String[args.length + 4];
        command[0] = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = EmulatorMain.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // exitValue needs a finished process, so a child still running after 20 s fails the test
        // here.
        assertTrue(process.waitFor(20, TimeUnit.SECONDS));
        return process.exitValue() + " "
            + new String(process.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    @Test
    void badOptionsEndTheProgram() throws Exception {
        final String port = run("-config", "abc");
        assertTrue(port.startsWith("255 ") && port.contains("UDP port must be an integer, 'abc' specified."),
            port);
        final String vlan = run("-vlanmap", "5");
        assertTrue(vlan.startsWith("255 ") && vlan.contains("Malformed VLAN mapping: 5."), vlan);
        final String unknown = run("-bogus");
        assertTrue(unknown.startsWith("255 ") && unknown.contains("usage: java -jar cepappliance-emul.jar"),
            unknown);
        // The unknown option must end the program before it prints anything about listening.
        assertEquals(-1, unknown.indexOf("Listening"), unknown);
    }

    @Test
    void aClientThatDropsBeforeItsAnswersLeavesThePortServing() throws Exception {
        final Harness harness = new Harness();
        try (Socket socket = new Socket("127.0.0.1", harness.configPort)) {
            // A linger time of 0 makes close reset the connection, so the client is gone before
            // the emulator can write its answers to the two configurations.
            socket.setSoLinger(true, 0);
            socket.getOutputStream().write(
                "precision 2\nend\nprecision 3\nend\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        // A new configuration on the same port still gets OK after that reset.
        assertEquals("OK", harness.configure("precision 2"));
    }
}
