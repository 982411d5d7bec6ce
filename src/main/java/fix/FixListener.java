package fix;

import java.nio.ByteBuffer;

/**
 * Receives the events of a {@link FixParser}. Tags are passed nibble-encoded: each decimal digit
 * of the tag becomes one hex digit, so tag 35 arrives as 0x35. Buffers passed to the callbacks are
 * slices of the parsed buffer and are only valid during the call.
 */
public interface FixListener {

    /**
     * Called for every field of a well-placed message except the checksum trailer (tag 10).
     *
     * @param tag   The nibble-encoded tag.
     * @param value The value bytes, from position 0 to the value length.
     */
    void onField(int tag, ByteBuffer value);

    /**
     * Called instead of {@link #onMessageEnd} when the checksum trailer does not match the bytes.
     *
     * @param expectedChecksum The checksum computed from the message bytes.
     * @param actualChecksum   The checksum written in the message.
     */
    void onInvalidChecksum(int expectedChecksum, int actualChecksum);

    /**
     * Called when one of the header fields 8, 9, 35 is missing from its place or appears later.
     * The rest of the message is skipped.
     *
     * @param tag      The nibble-encoded tag of the misplaced field.
     * @param position The 0-based index of the field in the message.
     * @param length   The length of the field's value.
     */
    void onInvalidPosition(int tag, int position, int length);

    /**
     * Called when a message cannot be parsed.
     *
     * @param message The message from its start to where parsing stopped.
     */
    void onInvalidMessage(ByteBuffer message);

    /**
     * Called when a message starts, before any of its fields.
     *
     * @param message The bytes from the message start to the end of the buffer.
     */
    void onReset(ByteBuffer message);

    /**
     * Called after the last field of a message whose checksum is correct.
     *
     * @param message The whole message, from "8=" through the SOH ending the checksum field.
     */
    void onMessageEnd(ByteBuffer message);
}
