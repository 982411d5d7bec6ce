/*
 * Receives FIX messages and stores their fields as longs, acting as the listener for FixParser
 * callbacks. The message type field picks a message index from the emulator's tag table. Each
 * later field is looked up in fieldMap by tag and that index, and its bytes are written at the
 * field's offset plus any repeating-group entry offsets. When the message ends, a stream index is
 * read from tableData and that stream runs. messageIndex, accumulated and seen persist between
 * callbacks, so body fields are stored only after a known type field. A reset clears the fields
 * and the message index.
 */
package adapter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

import emulator.Config;
import emulator.CycleCounter;
import emulator.FieldSpec;
import fix.FixListener;
import fix.FixParser;
import log.Logger;
import log.NameSource;
import net.Endpoint;
import wire.WireUtil;

public class FixAdapter extends ChannelAdapter implements FixListener {

	private final FixParser parser;
	private final int tableIndex;
	private int messageIndex = 0;
	/**
	 * For each of up to three repeating groups, accumulated is the slot offset added to fields of
	 * the current entry, and seen records whether the group's first entry field has appeared.
	 */
	private final int[] accumulated = new int[3];
	private final boolean[] seen = new boolean[3];
	
	public FixAdapter(Config config, int socket) {
		super("fix-adapter-" + socket, config, Logger.getLogger(NameSource.FIX), socket, 64);
		parser = new FixParser(WireUtil.BYTE_ORDER, this);
		tableIndex = config.tableIndexFor(socket);
	}

	@Override
	protected ByteBuffer createBuffer() {
		return WireUtil.allocateBuffer(8192);
	}

	@Override // FixListener callback
	public void onField(int tag, ByteBuffer value) {
		if (tag == 0x35) { // message type field
			int msgTypeKey = 0;
			switch (value.remaining()) {
				case 1:
					msgTypeKey = value.get(0);
					break;
				case 2:
					// A two-byte type packs the low 5 bits of each byte into a 10-bit key. For
					// example, bytes 0x41 and 0x42 give (1 << 5) | 2 = 34. A one-byte type uses
					// the byte value itself.
					msgTypeKey = (value.get(0) & 0x1f) << 5 | (value.get(1) & 0x1f);
					break;
				default:
					assert false;
			}
			
			// A negative key or one past the table's end gives index 0, which marks the message as
			// unknown. Its body fields are then skipped until the next type field.
			if (msgTypeKey >= 0 && msgTypeKey < emulator.tagTable[tableIndex].length) {
				messageIndex = emulator.tagTable[tableIndex][msgTypeKey];
			} else {
				messageIndex = 0;
			}

			if (messageIndex == 0) {
				StringBuilder s = new StringBuilder(2);
				s.append((char) value.get(0));
				if (value.remaining() > 1) {
					s.append((char) value.get(1));
				}
				log.debug("Unexpected FIX message <", s, ">");
			}
		} else if (messageIndex > 0) {
			// The lookup key puts the tag above bit 20 and the message index in the low 20 bits.
			FieldSpec fieldSpec = emulator.fieldMap.get((tag << 20) | messageIndex);
			if (fieldSpec != null) {
				int pos = fieldSpec.offset;
				
				// repeating group prefix
				int countBit = fieldSpec.maskA & 7;
				// A single set bit among maskA's low 3 bits marks a group's count field, which
				// restarts that group at offset zero. With none set, numberOfTrailingZeros returns
				// 32 and the else branch runs.
				int countGroup = Integer.numberOfTrailingZeros(countBit);
				if (countGroup < accumulated.length) {
					assert (1 << countGroup) == countBit;
					accumulated[countGroup] = 0;
					seen[countGroup] = false;
				} else {
					// repeating group field
					int entryBit = fieldSpec.maskB & 7;
					// In maskB, the bit names the group whose entries repeat this field. The first
					// occurrence stays at offset 0, and each later one adds sizeOf, so with size 2
					// the entries land at offsets 0, 2 and 4.
					int entryGroup = Integer.numberOfTrailingZeros(entryBit);
					if (entryGroup < accumulated.length) {
						assert (1 << entryGroup) == entryBit;
						int size = fieldSpec.sizeOf(entryGroup);
						if (seen[entryGroup]) {
							// subsequent field
							accumulated[entryGroup] += size;
						} else {
							// first field
							seen[entryGroup] = true;
						}
					}
				}
				
				// position of the field inside repeating groups
				int enclosingGroups = (fieldSpec.maskA & 0x70) >> 4;
				// Bits 4 to 6 of maskA list the enclosing groups, and each listed group's offset
				// is added to pos. For example, maskA 0x50 gives 5, which adds the offsets of
				// groups 0 and 2.
				int i = 0;
				while (enclosingGroups > 0) {
					if ((enclosingGroups & 1) != 0) {
						// Once a group's offset exceeds its limitOf, the field is dropped rather
						// than written past the group's reserved slots.
						if (accumulated[i] > fieldSpec.limitOf(i)) {
							// group limit exceeded: ignore field
							return;
						}
						pos += accumulated[i];
					}
					enclosingGroups >>= 1;
					i++;
				}
				
				// The value bytes become longs starting at the adjusted position. readFields
				// expects pos to be at least 2.
				readFields(pos, value);
			}
		}
	}

	@Override
	protected void onMessage(InetSocketAddress from, ByteBuffer buffer) {
		parser.parse(buffer);
	}
	
	@Override // FixListener callback
	public void onInvalidChecksum(int expectedChecksum, int actualChecksum) {
		log.warn("Invalid checksum ", actualChecksum, " (expected ", expectedChecksum, ")");
	}
	
	@Override // FixListener callback
	public void onInvalidPosition(int tag, int position, int length) {
		log.warn("Invalid position of field <", Integer.toHexString(tag), ">");
	}

	@Override // FixListener callback
	public void onInvalidMessage(ByteBuffer message) {
		log.warnBuffer(message, "Invalid message");
	}

	@Override // FixListener callback
	public void onReset(ByteBuffer message) {
		// Clearing everything keeps values and message type from an earlier message out of the
		// next dispatch.
		Arrays.fill(fields, 0);
		messageIndex = 0;
	}

	@Override // FixListener callback
	public void onMessageEnd(ByteBuffer message) {
		if (messageIndex > 0) {
			// The table index combines the low 5 bits of messageIndex, shifted left by 4, with the
			// low 4 bits of tableIndex. For example, messageIndex 3 and tableIndex 2 give 0x32,
			// which is 50.
			int index = ((messageIndex & 0x1f) << 4) | (tableIndex & 0xf);
			byte n = emulator.tableData[4][index];
			assert n > 0;
			assert n <= 64;

			// The stream index is built from tableData[3] as the high byte and tableData[2] as the
			// low byte. Masking with 0x7FFF keeps it to 15 bits.
			int streamIndex =
					((emulator.tableData[3][index] & 0xFF) << 8) |
					(emulator.tableData[2][index] & 0xFF);
			
			streamIndex &= 0x7FFF;
			assert streamIndex != 0;
			
			CycleCounter cycles = emulator.newCycleCounter();
			cycles.addCallCost();
			
			executeStream(streamIndex, cycles);
		}
	}

	@Override
	protected void receive(Endpoint ep, ByteBuffer buffer) throws IOException {
		ep.read(buffer);
	}
}
