/*
 * Decodes fixed-layout binary messages. A 4-byte header (a short length, then a short template id)
 * selects a MessageSpec for this socket's table index, and messages with an unknown template are
 * dropped. Each group's slots are copied from fixed byte offsets into the field array. The
 * template's stream then runs, charged with a wait cost.
 */
package adapter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import emulator.Config;
import emulator.CycleCounter;
import emulator.FieldSlot;
import emulator.GroupSpec;
import emulator.MessageSpec;
import log.Logger;
import log.NameSource;
import net.Endpoint;
import wire.WireUtil;

public class FixSbeAdapter extends ChannelAdapter {
	
	private final int tableIndex;
	private final ByteBuffer slotBuffer = WireUtil.allocateBuffer(8);
	
	public FixSbeAdapter(Config config, int socket) {
		super("fixsbe-adapter-" + socket, config, Logger.getLogger(NameSource.FIX_SBE), socket, 64);
		tableIndex = config.tableIndexFor(socket);
	}
	
	@Override
	protected ByteBuffer createBuffer() {
		return WireUtil.allocateBuffer(8192);
	}
	
	@Override
	protected void onMessage(InetSocketAddress from, ByteBuffer buffer) {
		short length = buffer.getShort();
		short templateID = buffer.getShort();
		
		MessageSpec spec = emulator.templates.find(templateID, tableIndex);
		if (spec == null) {
			return;
		}
		
		// Slot bytes are read at absolute indices relative to blockStart, so the buffer's position
		// stays just after the header.
		int blockStart = buffer.position();

		assert length + 4 == spec.length;
		
		for (GroupSpec group : spec.groups) {
			for (FieldSlot slot : group.slots) {
				// The scratch long is zeroed before each slot, so a slot shorter than 8 bytes
				// leaves its remaining bytes zero.
				slotBuffer.putLong(0, 0);
				int slotStart = blockStart + slot.offset;
				for (int i = 0; i < slot.length; i++) {
					slotBuffer.put(i, buffer.get(slotStart + i));
				}
				// The slot position is group.id * 4 + slot.id. For example, group 2, slot 1 lands
				// at 9, so slot ids 0 to 3 keep the groups apart.
				setValue(group.id * 4 + slot.id, slotBuffer.getLong(0));
			}
			// Each group's block starts directly after the previous group's block.
			blockStart += group.blockLength;
		}
		
		assert blockStart == length + 8;
		
		CycleCounter cycles = emulator.newCycleCounter();
		cycles.addWaitCost();
		
		executeStream(spec.templateId, cycles);
	}
	
	@Override
	protected void receive(Endpoint ep, ByteBuffer buffer) throws IOException {
		ep.read(buffer);
	}

}
