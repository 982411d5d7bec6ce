package fix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class FixParserTest {

    /**
     * Writes each callback as a line.
     */
    static final class Recorder implements FixListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onField(final int tag, final ByteBuffer value) {
            final byte[] bytes = new byte[value.remaining()];
            value.get(bytes);
            events.add(Integer.toHexString(tag) + "=" + new String(bytes, StandardCharsets.ISO_8859_1));
        }

        @Override
        public void onInvalidChecksum(final int expectedChecksum, final int actualChecksum) {
            events.add("checksum " + expectedChecksum + " " + actualChecksum);
        }

        @Override
        public void onInvalidPosition(final int tag, final int position, final int length) {
            events.add("position " + Integer.toHexString(tag) + " " + position);
        }

        @Override
        public void onInvalidMessage(final ByteBuffer message) {
            events.add("invalid");
        }

        @Override
        public void onReset(final ByteBuffer message) {
            events.add("reset");
        }

        @Override
        public void onMessageEnd(final ByteBuffer message) {
            events.add("end " + message.remaining());
        }
    }

    static String message(final String fields, final int checksum) {
        int sum = 0;
        for (final byte b : fields.getBytes(StandardCharsets.ISO_8859_1)) {
            sum += b & 0xFF;
        }
        return fields + String.format("10=%03d\u0001", checksum < 0 ? sum % 256 : checksum);
    }

    static List<String> parse(final String text) {
        final Recorder recorder = new Recorder();
        final ByteBuffer buffer = ByteBuffer.wrap(text.getBytes(StandardCharsets.ISO_8859_1));
        new FixParser(ByteOrder.LITTLE_ENDIAN, recorder).parse(buffer);
        assertEquals(buffer.limit(), buffer.position());
        return recorder.events;
    }

    @Test
    void messagesInOneBufferAreParsedInTurn() {
        final String first = message("8=FIX.4.2\u00019=5\u000135=D\u000111=A\u0001", -1);
        final String second = message("8=FIX.4.2\u00019=5\u000135=8\u000137=B\u0001", -1);
        assertEquals(List.of("reset", "8=FIX.4.2", "9=5", "35=D", "11=A", "end " + first.length(),
            "reset", "8=FIX.4.2", "9=5", "35=8", "37=B", "end " + second.length()),
            parse("junk" + first + second));
    }

    @Test
    void badChecksumPositionAndSyntaxEndNoMessage() {
        final String fields = "8=FIX.4.2\u00019=5\u000135=D\u0001";
        int sum = 0;
        for (final byte b : fields.getBytes(StandardCharsets.ISO_8859_1)) {
            sum += b & 0xFF;
        }
        assertEquals(List.of("reset", "8=FIX.4.2", "9=5", "35=D",
            "checksum " + sum % 256 + " " + (sum + 1) % 256), parse(message(fields, (sum + 1) % 256)));
        assertEquals(List.of("reset", "8=FIX.4.2", "position 35 1"),
            parse(message("8=FIX.4.2\u000135=D\u00019=5\u0001", -1)));
        assertEquals(List.of("reset", "8=FIX.4.2", "invalid"),
            parse(message("8=FIX.4.2\u0001x9=5\u0001", -1)));
        assertEquals(List.of("reset", "8=FIX.4.2", "9=5", "invalid"), parse("8=FIX.4.2\u00019=5\u000135"));
    }
}
