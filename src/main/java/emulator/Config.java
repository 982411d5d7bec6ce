/*
 * Parses a configuration text into the settings and tables the emulator installs when it applies
 * the configuration. The constructor drops comments and blank lines, splits each line on
 * whitespace and hands the tokens to read, which switches on the first token. The program,
 * template and data items extend what earlier lines gave, while the other keyed items overwrite
 * any earlier entry with the same key. Any parse failure, a missing token included, surfaces as
 * one IllegalArgumentException naming the 1-based line. The per-socket accessors answer the
 * adapters' lookups.
 */
package emulator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import log.Logger;
import log.NameSource;
import wire.Field;
import wire.Packet;

/**
 * A configuration as sent to the emulator's configuration port: one item a line, '#' starts a
 * comment (the README lists the items). A line that cannot be read throws
 * IllegalArgumentException("line n: the line").
 */
public class Config {

    /**
     * A socket line: udp, tcp or mcast on a local port; mcast joins group on the VLAN's interface,
     * from source only unless it is 0.0.0.0.
     */
    static class Socket {
        String kind;
        int port;
        InetAddress group;
        int vlan;
        InetAddress source;
    }

    /**
     * An adapter line: bin with its input bits and stream, fix or fixsbe with its table.
     */
    static class Adapter {
        String kind;
        int bits;
        int stream;
        int table;
    }

    final Emulator emulator;
    int precision = 2;
    int memoryWords = 65536;
    /**
     * Starts empty so that successive program lines append in order.
     */
    long[] program = new long[0];
    /**
     * Linked maps keep the text's order, and Emulator.apply opens adapters and then sockets in
     * that order.
     */
    final Map<Integer, Packet> streams = new LinkedHashMap<>();
    final Map<Integer, Socket> sockets = new LinkedHashMap<>();
    final Map<Integer, Adapter> adapters = new LinkedHashMap<>();
    /**
     * Holds 16 tables of 1024 keys each. A two-letter MsgType key is at most 31 << 5 | 31 = 1023,
     * and a table number above 15 throws, which is reported as a bad line.
     */
    final int[][] tagTable = new int[16][1024];
    /**
     * fixmsg fills rows 2 to 4 at entry (index & 0x1f) << 4 | table & 0xf, whose largest value,
     * 511, fits in 512.
     */
    final byte[][] tableData = new byte[5][512];
    final Map<Integer, FieldSpec> fieldMap = new HashMap<>();
    byte[] templateData = new byte[0];
    final Templates templates = new Templates();
    final Map<Integer, Table> tables = new HashMap<>();
    final Map<Integer, Long> data = new LinkedHashMap<>();
    final Map<Integer, Long> registers = new LinkedHashMap<>();

    Config(final Emulator emulator, final String text) {
        this.emulator = emulator;
        // Splitting on \n alone leaves a trailing \r, which trim removes. The 1-based line number
        // i + 1 counts blank and comment lines too.
        final String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            // Everything from the first '#' onwards is dropped, so no value can contain '#'.
            final int comment = lines[i].indexOf('#');
            final String line = (comment >= 0 ? lines[i].substring(0, comment) : lines[i]).trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                read(line.split("\\s+"));
            } catch (final RuntimeException | UnknownHostException e) {
                // The message quotes the whole trimmed line, comment included, and keeps the
                // cause.
                throw new IllegalArgumentException("line " + (i + 1) + ": " + lines[i].trim(), e);
            }
        }
    }

    private void read(final String[] t) throws UnknownHostException {
        switch (t[0]) {
        case "precision":
            precision = number(t[1]);
            break;
        case "memory":
            memoryWords = number(t[1]);
            break;
        case "program": {
            final int start = program.length;
            // Grows by the token count minus the keyword: lines of 3 and then 2 words give 5
            // words, the second line's at indexes 3 and 4.
            program = Arrays.copyOf(program, start + t.length - 1);
            for (int i = 1; i < t.length; i++) {
                program[start + i - 1] = hexWord(t[i]);
            }
            break;
        }
        case "stream": {
            final Packet packet = new Packet(number(t[1]));
            final Field[] fields = packet.fields();
            for (int i = 0; i < fields.length; i++) {
                // Each field is written little-endian, as WireUtil.BYTE_ORDER reads it.
                final int value = number(t[2 + i]);
                for (int b = 0; b < fields[i].getSize(); b++) {
                    packet.writeByte(fields[i].getOffset() + b, (byte) (value >> 8 * b));
                }
            }
            // Keyed by the packet's own stream id, so a later stream with the same id replaces the
            // earlier one.
            streams.put(packet.streamId(), packet);
            break;
        }
        case "socket": {
            final Socket socket = new Socket();
            // Tokens are socket id, kind and port, then, for mcast only, group, VLAN and an
            // optional source.
            socket.kind = t[2];
            socket.port = number(t[3]);
            if (t[2].equals("mcast")) {
                socket.group = InetAddress.getByName(t[4]);
                socket.vlan = number(t[5]);
                socket.source = InetAddress.getByName(t.length > 6 ? t[6] : "0.0.0.0");
            } else if (!t[2].equals("udp") && !t[2].equals("tcp")) {
                throw new IllegalArgumentException(t[2]);
            }
            // The socket id is read last, so a line with a bad kind or port stores nothing.
            sockets.put(number(t[1]), socket);
            break;
        }
        case "adapter": {
            final Adapter adapter = new Adapter();
            adapter.kind = t[2];
            // Tokens are adapter socket id and kind, then bits and stream for bin, or the table
            // for fix and fixsbe.
            if (t[2].equals("bin")) {
                adapter.bits = number(t[3]);
                adapter.stream = number(t[4]);
            } else if (t[2].equals("fix") || t[2].equals("fixsbe")) {
                adapter.table = number(t[3]);
            } else {
                throw new IllegalArgumentException(t[2]);
            }
            adapters.put(number(t[1]), adapter);
            break;
        }
        case "fixmsg": {
            final int table = number(t[1]);
            final int index = number(t[3]);
            final int stream = number(t[4]);
            // The MsgType's key as FixAdapter.onField computes it.
            final int msgType = t[2].length() == 1
                ? t[2].charAt(0)
                : (t[2].charAt(0) & 0x1f) << 5 | (t[2].charAt(1) & 0x1f);
            // One letter keys by its char code. Two letters pack the low 5 bits of each: "AB"
            // gives 1 << 5 | 2 = 34.
            tagTable[table][msgType] = index;
            // Index 3 in table 2 gives entry 3 << 4 | 2 = 50. Row 2 gets the stream's low byte,
            // row 3 its high byte and row 4 the sixth token's low byte. Index bits above the fifth
            // are dropped.
            final int entry = (index & 0x1f) << 4 | table & 0xf;
            tableData[2][entry] = (byte) stream;
            tableData[3][entry] = (byte) (stream >> 8);
            tableData[4][entry] = (byte) number(t[5]);
            break;
        }
        case "fixfield": {
            // The tag's decimal digits are read as hex nibbles, as FixParser hands them on.
            final int key = Integer.parseInt(t[1], 16) << 20 | number(t[2]);
            // A line longer than four tokens must give all five numbers. A four-token line sets
            // the last four to 0.
            fieldMap.put(key, t.length > 4
                ? new FieldSpec(number(t[3]), number(t[4]), number(t[5]), number(t[6]),
                    number(t[7]))
                : new FieldSpec(number(t[3]), 0, 0, 0, 0));
            break;
        }
        case "sbe": {
            final List<GroupSpec> groups = new ArrayList<>();
            // Each group token has the form "a:b:slots", with slots comma-separated as "x/y/z",
            // for example 1:8:0/4/2,4/4/3.
            for (int i = 3; i < t.length; i++) {
                final String[] group = t[i].split(":");
                final List<FieldSlot> slots = new ArrayList<>();
                for (final String slot : group[2].split(",")) {
                    final String[] s = slot.split("/");
                    slots.add(new FieldSlot(number(s[0]), number(s[1]), number(s[2])));
                }
                groups.add(new GroupSpec(number(group[0]), number(group[1]), slots));
            }
            templates.add(number(t[1]), new MessageSpec(number(t[2]), groups));
            break;
        }
        case "template": {
            final int offset = number(t[1]);
            final String hex = t[2];
            // The template bytes grow to cover the offset plus the bytes given, and gaps stay
            // zero. "template 4 0a0b" makes the array at least 6 long and writes bytes 4 and 5. An
            // odd trailing hex digit is ignored.
            if (templateData.length < offset + hex.length() / 2) {
                templateData = Arrays.copyOf(templateData, offset + hex.length() / 2);
            }
            for (int i = 0; i + 1 < hex.length(); i += 2) {
                templateData[offset + i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
            }
            break;
        }
        case "table":
            tables.put(number(t[1]), new Table(number(t[2]), number(t[3]), number(t[4])));
            break;
        case "data":
            for (int i = 2; i < t.length; i++) {
                // Consecutive words go to consecutive addresses: "data 16 1 2" stores 1 at 16 and
                // 2 at 17.
                data.put(number(t[1]) + i - 2, hexWord(t[i]));
            }
            break;
        case "register":
            registers.put(number(t[1]), hexWord(t[2]));
            break;
        default:
            // An unknown keyword is reported by name and wrapped with its line number by the
            // constructor.
            throw new IllegalArgumentException(t[0]);
        }
    }

    /**
     * A number in decimal or 0x-hex.
     */
    private static int number(final String text) {
        // Only a lowercase 0x prefix is recognised. Hex is read unsigned, so 0xffffffff gives -1,
        // while decimal text may carry a sign.
        return text.startsWith("0x") ? Integer.parseUnsignedInt(text.substring(2), 16)
            : Integer.parseInt(text);
    }

    /**
     * A 64-bit word in hex, with or without 0x.
     */
    private static long hexWord(final String text) {
        // Parsing unsigned lets a full word such as ffffffffffffffff come back as -1.
        return Long.parseUnsignedLong(text.startsWith("0x") ? text.substring(2) : text, 16);
    }

    public Logger loggerFor(final int socket) {
        final Adapter adapter = adapters.get(socket);
        // A socket without an adapter line logs under the bin name.
        final String kind = adapter == null ? "bin" : adapter.kind;
        return Logger.getLogger(kind.equals("fix") ? NameSource.FIX
            : kind.equals("fixsbe") ? NameSource.FIX_SBE : NameSource.BIN);
    }

    public int bitsFor(final int socket) {
        // These three lookups throw NullPointerException for a socket with no adapter line. A
        // field that its adapter kind does not set reads 0.
        return adapters.get(socket).bits;
    }

    public int streamIndexFor(final int socket) {
        return adapters.get(socket).stream;
    }

    public int tableIndexFor(final int socket) {
        return adapters.get(socket).table;
    }
}
