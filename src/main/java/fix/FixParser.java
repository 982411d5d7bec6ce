package fix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Parses FIX tag=value messages and reports them to a {@link FixListener}. A message starts at
 * "8=", its first three fields must be 8, 9 and 35, and it ends with the checksum field 10. The
 * parser keeps no state between calls to {@link #parse}: a message cut at the end of the buffer is
 * reported as invalid.
 */
public class FixParser {

    /**
     * The field separator.
     */
    private static final byte SOH = 0x01;

    // Nibble-encoded tags of the header and trailer fields.
    private static final int TAG_BEGIN_STRING = 0x8;
    private static final int TAG_BODY_LENGTH = 0x9;
    private static final int TAG_MSG_TYPE = 0x35;
    private static final int TAG_CHECKSUM = 0x10;

    /**
     * A nibble-encoded tag holds at most eight digits in an int.
     */
    private static final int MAX_TAG_DIGITS = 8;

    private final ByteOrder order;
    private final FixListener listener;

    // The field read by the last readField call. After a failed call, cursor is where it stopped.
    private int cursor;
    private int tag;
    private int valueStart;
    private int valueEnd;

    public FixParser(final ByteOrder order, final FixListener listener) {
        this.order = order;
        this.listener = listener;
    }

    /**
     * Parses every message between the buffer's position and its limit, then moves the position
     * to the limit. Bytes outside messages are skipped.
     */
    public void parse(final ByteBuffer buffer) {
        final int limit = buffer.limit();
        int start = findMessageStart(buffer, buffer.position(), limit);
        while (start >= 0) {
            final int end = parseMessage(buffer, start, limit);
            start = findMessageStart(buffer, end, limit);
        }
        buffer.position(limit);
    }

    /**
     * Parses one message starting at "8=" and returns the index where the search for the next
     * message resumes.
     */
    private int parseMessage(final ByteBuffer buffer, final int start, final int limit) {
        listener.onReset(slice(buffer, start, limit));
        // After a misplaced field the fields are still read, silently, to find the trailer.
        boolean skipping = false;
        cursor = start;
        for (int fieldIndex = 0;; fieldIndex++) {
            final int fieldStart = cursor;
            if (!readField(buffer, limit)) {
                listener.onInvalidMessage(slice(buffer, start, cursor));
                return cursor;
            }
            if (!skipping && !isInPosition(tag, fieldIndex)) {
                listener.onInvalidPosition(tag, fieldIndex, valueEnd - valueStart);
                skipping = true;
            }
            if (tag == TAG_CHECKSUM) {
                if (!skipping) {
                    endMessage(buffer, start, fieldStart);
                }
                return cursor;
            }
            if (!skipping) {
                listener.onField(tag, slice(buffer, valueStart, valueEnd));
            }
        }
    }

    /**
     * Reads the field at the cursor and moves the cursor past its SOH. Returns false if the field
     * is unparsable, with the cursor just past the offending byte or at the limit.
     */
    private boolean readField(final ByteBuffer buffer, final int limit) {
        int i = cursor;
        int digits = 0;
        int nibbles = 0;
        while (true) {
            if (i == limit) {
                cursor = limit;
                return false;
            }
            final byte b = buffer.get(i++);
            if (b == '=') {
                break;
            }
            // A SOH here means the field has no '='.
            if (b < '0' || b > '9' || digits == MAX_TAG_DIGITS) {
                cursor = i;
                return false;
            }
            nibbles = (nibbles << 4) | (b - '0');
            digits++;
        }
        if (digits == 0) {
            cursor = i;
            return false;
        }

        final int start = i;
        while (i < limit && buffer.get(i) != SOH) {
            i++;
        }
        if (i == limit) {
            cursor = limit;
            return false;
        }
        tag = nibbles;
        valueStart = start;
        valueEnd = i;
        cursor = i + 1;
        return true;
    }

    /**
     * Checks the value of the checksum field just read against the bytes from the message start
     * up to the checksum field, and reports the end of the message.
     */
    private void endMessage(final ByteBuffer buffer, final int start, final int checksumStart) {
        int actual = 0;
        for (int i = valueStart; i < valueEnd; i++) {
            final byte b = buffer.get(i);
            if (b < '0' || b > '9') {
                listener.onInvalidMessage(slice(buffer, start, cursor));
                return;
            }
            actual = actual * 10 + (b - '0');
        }
        if (valueEnd - valueStart != 3) {
            listener.onInvalidMessage(slice(buffer, start, cursor));
            return;
        }

        int expected = 0;
        for (int i = start; i < checksumStart; i++) {
            expected += buffer.get(i) & 0xFF;
        }
        expected &= 0xFF;

        if (expected != actual) {
            listener.onInvalidChecksum(expected, actual);
        } else {
            listener.onMessageEnd(slice(buffer, start, cursor));
        }
    }

    /**
     * Whether the header fields are in their place: 8, 9 and 35 first, and nowhere else.
     */
    private static boolean isInPosition(final int tag, final int fieldIndex) {
        switch (fieldIndex) {
            case 0:
                return tag == TAG_BEGIN_STRING;
            case 1:
                return tag == TAG_BODY_LENGTH;
            case 2:
                return tag == TAG_MSG_TYPE;
            default:
                return tag != TAG_BEGIN_STRING && tag != TAG_BODY_LENGTH && tag != TAG_MSG_TYPE;
        }
    }

    /**
     * Returns the index of the next "8=" from the given index, or -1 if there is none.
     */
    private static int findMessageStart(final ByteBuffer buffer, final int from, final int limit) {
        for (int i = from; i + 1 < limit; i++) {
            if (buffer.get(i) == '8' && buffer.get(i + 1) == '=') {
                return i;
            }
        }
        return -1;
    }

    private ByteBuffer slice(final ByteBuffer buffer, final int from, final int to) {
        return buffer.slice(from, to - from).order(order);
    }
}
