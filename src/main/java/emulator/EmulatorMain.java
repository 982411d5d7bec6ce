/*
 * Command-line entry point for the emulator. It registers two options, a configuration port and
 * repeatable VLAN-to-interface mappings, and parses the arguments through Startup. It then starts
 * an Emulator serving on the chosen port with the resulting map. A malformed argument prints a
 * message and exits with status -1 before the emulator is created.
 */
package emulator;

import app.Startup;
import cli.ArgsException;
import cli.OptionSet;
import cli.OptionSpec;
import cli.ParsedArgs;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import net2.NetworkInterfaces;

public class EmulatorMain {
    private static final OptionSet OPTIONS = new OptionSet();
    static {
        OptionSpec configPortOption = new OptionSpec(
            "config", true, "TCP port to listen for CEPappliance configuration (schema)");
        configPortOption.argName("port");
        OPTIONS.add(configPortOption);

        OptionSpec mapVlanTo =
            new OptionSpec("vlanmap", true,
                "VLAN to network interface mapping");
        mapVlanTo.argName("vlan-id=interface-name");
        mapVlanTo.argCount(-2);
        OPTIONS.add(mapVlanTo);
    }

    public static void main(String[] args)
        throws InterruptedException, SocketException
    {
        Startup.configure(
            "Emulator", "products-emulator");
        Startup.start();

        ParsedArgs cl = null;
        try {
             cl = Startup.parse(OPTIONS, args);
        } catch (ArgsException e) {
             e.printStackTrace();
             // exitWithUsage ends the process, so cl is never null past this block.
             exitWithUsage();
        }

        // Default port; the message below adds "(default)" whenever the port equals this value,
        // even when it was given explicitly.
        int configPort = 21761;

        if (cl.has("config")) {
            final String portStr = cl.value("config");
            try {
                configPort = Integer.parseInt(portStr);
            } catch (NumberFormatException e) {
                System.err.println("UDP port must be an integer, '" + portStr +
                    "' specified.");
                System.exit(-1);
            }
        }

        // Stays null when no vlanmap option is given. It is created at the first entry that has a
        // non-empty part after '=', so it can end up empty if no interface is found.
        Map<Integer, NetworkInterface> vlanMapping = null;
        if (cl.has("vlanmap")) {
            for (String s : cl.values("vlanmap")) {
                final int eqIndex = s.indexOf('=');
                // Entries need an '=' with text after it, and a number before it.
                if (eqIndex == -1 || eqIndex + 1 == s.length()) {
                    System.err.println("Malformed VLAN mapping: " + s + ".");
                    System.exit(-1);
                }
                if (vlanMapping == null) {
                    vlanMapping = new HashMap<Integer, NetworkInterface>();
                }
                // Text after the first '=' names the interface; for example "5=eth0" maps VLAN 5
                // to eth0. The lookup tries the system name first, then the display name.
                String niName = s.substring(eqIndex + 1).trim();
                NetworkInterface ni = NetworkInterface.getByName(niName);
                if (ni == null) {
                    ni = NetworkInterfaces.findByDisplayName(niName);
                }
                // An unknown interface is reported and skipped rather than being fatal, and its
                // VLAN id is then never parsed.
                if (ni == null) {
                    System.out.println("Cannot find network interface " + niName + ".");
                } else {
                    try {
                        vlanMapping.put(Integer.valueOf(s.substring(0, eqIndex).trim()), ni);
                    } catch (NumberFormatException e) {
                        System.err.println("Malformed VLAN mapping: " + s + ".");
                        System.exit(-1);
                    }
                }
            }
        }
        System.out.println(
            "Listening for configuration on port " + configPort +
                (configPort == 21761 ? " (default)" : "") +
                "...\n");

        new Emulator(configPort, vlanMapping).serve();
    }

    private static void exitWithUsage() {
        Startup.printUsage("cepappliance-emul.jar", null, OPTIONS, null);
        System.exit(-1);
    }
}
