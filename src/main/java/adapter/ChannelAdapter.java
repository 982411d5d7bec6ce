/*
 * Adds a socket number to the base adapter and opens that socket's endpoint through the emulator,
 * logging the bound address when one is known.
 */
package adapter;

import java.io.IOException;

import emulator.Config;
import log.Logger;
import net.Endpoint;

public abstract class ChannelAdapter extends BaseAdapter {
	
	protected final int socket;
	
	ChannelAdapter(String name, Config config, Logger log, int socket, int valueCount) {
		super(name, config, log, valueCount);
		
		// Only the low 12 bits are kept, so 0x1234 becomes 0x234. Both getEndpoint and the logs
		// use this masked value.
		this.socket = socket & 0xfff;
	}
	
	@Override
	protected Endpoint openConnection() throws IOException {
		try {
			Endpoint ep = emulator.getEndpoint(socket, true);
			if (ep.getLocalAddress() != null) {
				log.info("Socket '" + socket + "' has been opened and bound to '", ep.getLocalAddress(), "'");
			}
			return ep;
		} catch (IOException e) {
			throw e;
		}
	}
}
