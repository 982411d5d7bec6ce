/*
 * Renders a packet as text. The first line holds the stream number and an optional name. Each
 * field then gets a line with its offset, name and hex value, and the flags field also gets a list
 * of the names of its set bits.
 */
package wire;

import java.nio.ByteBuffer;

public class Describer {

    private static final String[] FLAG_NAMES =
            new String[]{"output", "order-book feed", "wire", "pcie", };

    public static String describe(PacketInfo p) {
        final StringBuilder sb = new StringBuilder(512);
        appendStream(p, sb);
        return sb.toString();
    }

    private static void appendFlags(int value, StringBuilder sb) {
        int start = sb.length();
        // Bit i selects FLAG_NAMES[i]. The loop stops once no bits remain or after four names, so
        // higher bits are ignored; value 5 gives "output|wire".
        for (int i = 0; value != 0 && i < FLAG_NAMES.length; i++, value >>= 1) {
            if ((value & 1) != 0) {
                if (sb.length() > start)
                    sb.append('|');

                sb.append(FLAG_NAMES[i]);
            }

        }
    }

    private static void appendStream(PacketInfo p, StringBuilder sb) {
        sb
                .append(String.format("stream #%02x", p.streamId()));
        final String name = p.name();
        if (name != null) {
            sb.append(": ").append(name);
        }
        sb.append('\n');

        for (Field f : p.fields()) {
            final ByteBuffer readOnly = p.readOnlyBuffer();
            // %08x on a Byte or Short prints a negative value in its unsigned form, so a byte of
            // -1 shows as 000000ff.
            sb.append(String.format("  %02x: %20s : %08x", f.getOffset(), f.getName(), f.read(readOnly)));
            if (f == Layout.FLAGS) {
                final int flags = p.flags();
                if (flags != 0) {
                    sb.append(" (");
                    appendFlags(flags, sb);
                    sb.append(')');
                }
            }
            sb.append("\n");
        }
    }
}
