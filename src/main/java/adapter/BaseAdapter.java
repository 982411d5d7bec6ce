/*
 * Collects decoded message values into one array of longs per adapter and hands that array to
 * emulator.dispatch for a chosen stream index. Subclasses implement onMessage, which onIncoming
 * calls while holding the emulator's monitor. This means message handling and dispatch for
 * adapters that share one emulator run one at a time. readFields turns raw bytes into consecutive
 * longs. setValue is the single place where a slot is written.
 */
package adapter;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

import emulator.AdapterBase;
import emulator.Config;
import emulator.CycleCounter;
import log.Logger;
import wire.WireUtil;

public abstract class BaseAdapter extends AdapterBase {
	
	/**
	 * One slot per value, sized by valueCount. Writers must keep positions below fields.length.
	 */
	final long[] fields;

	/**
	 * Scratch space of exactly 8 bytes, in the wire byte order, used to widen a tail shorter than
	 * one long.
	 */
	final ByteBuffer padBuffer = ByteBuffer.allocate(8).order(WireUtil.BYTE_ORDER); 

	protected BaseAdapter(String name, Config config, Logger log, int valueCount) {
		super(name, config, log);
		
		fields = new long[valueCount];
	}

	protected void executeStream(int streamIndex, CycleCounter cycles) {
		runStream(streamIndex, cycles, fields);
	}

	/**
	 * Any Throwable from dispatch is logged with the stream index in hex and then swallowed, so a
	 * failing stream does not reach the receive path. For example, stream 26 is logged as "#1a".
	 */
	private final void runStream(int streamIndex, CycleCounter cycles, long[] fields) {
		try {
			emulator.dispatch(streamIndex, fields, false, cycles);
		} catch (Throwable e) {
			log.errorWithCause(e, "Failed to execute stream #" + Integer.toHexString(streamIndex));
		}
	}

	@Override
	protected final void onIncoming(InetSocketAddress from) {

		log.debugBuffer(buffer, "INCOMING (from %s to %s)", from, endpoint.getLocalAddress());

		// Locking the shared emulator keeps field decoding and stream execution from interleaving
		// with other adapters' messages.
		synchronized (emulator) {
			onMessage(from, buffer);
		}
	}
	
	protected abstract void onMessage(InetSocketAddress from, ByteBuffer buffer);

	/**
	 * Reads 8 bytes per slot at successive positions. For example, 20 bytes starting at pos 2 fill
	 * slots 2 and 3 with full longs, and slot 4 gets the last 4 bytes plus 4 zero bytes. When pos
	 * reaches fields.length it logs an error and leaves the rest unread.
	 */
	protected void readFields(int pos, ByteBuffer buf) {
		assert pos >= 2;

		while (buf.hasRemaining()) {
			if (pos >= fields.length) {
				log.error("Data received from ", endpoint.getRemoteAddress(), " at ", endpoint.getLocalAddress(), " is too long: ", pos);
				break;
			} else {
				int available = buf.remaining();
				if (available < padBuffer.limit()) {
					// pad a short tail with zero bytes up to a full long
					padBuffer.clear();
					buf.get(padBuffer.array(), 0, available);
					Arrays.fill(padBuffer.array(), available, padBuffer.limit(), (byte) 0);
					// The zero bytes fill the trailing positions of the 8-byte group, so their
					// weight in the long depends on WireUtil.BYTE_ORDER.
					setValue(pos, padBuffer.getLong());
				} else {
					setValue(pos, buf.getLong());
				}
				pos++;
			}
		}
	}

	/**
	 * All slot writes go through here, and FixSbeAdapter calls it directly with computed
	 * positions.
	 */
	protected void setValue(int pos, long longValue) {
		fields[pos] = longValue;
	}
}
