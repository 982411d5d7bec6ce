/*
 * Handles binary packets on one socket: it stores the packet bytes as longs from slot 2 onward,
 * then runs the socket's configured stream, charging one packet cost per packet.
 */
package adapter;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import emulator.Config;
import emulator.CycleCounter;
import wire.WireUtil;

public class BinAdapter extends ChannelAdapter {

	private final int streamIndex;
	
	public BinAdapter(Config config, int socket) {
		// The slot count is the configured bit count rounded up to whole bytes, plus 2. For
		// example, 100 bits gives 13 + 2 = 15 slots.
		super("bin-adapter-" + socket, config, config.loggerFor(socket), socket, (config.bitsFor(socket) + Byte.SIZE - 1) / Byte.SIZE + 2);
		
		streamIndex = config.streamIndexFor(socket);
	}
	
	@Override
	protected ByteBuffer createBuffer() {
		int bufferSize = emulator.bufferSize(socket);
		// A configured size of zero is raised to one byte, so the buffer always has capacity.
		if (bufferSize == 0) {
			bufferSize = 1;
		}
		return WireUtil.allocateBuffer(bufferSize);
	}

	@Override
	protected void onMessage(InetSocketAddress from, ByteBuffer buffer) {
		readFields(2, buffer);
		CycleCounter cycles = emulator.newCycleCounter();
		cycles.addPacketCost();
		executeStream(streamIndex, cycles);
	}
}
