/*
 * Opens one IPv4 datagram channel per port. Each channel is bound to its port and joins a
 * multicast group when the given address is multicast, restricted to one source when one is given.
 * The four constructor arrays are parallel, with index i describing channel i. If construction
 * fails, the channels already opened and the base endpoint are closed before the error is
 * rethrown. close shuts the base first, then disconnects and closes each channel.
 */
package adapter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.StandardProtocolFamily;
import java.net.StandardSocketOptions;
import java.nio.channels.DatagramChannel;

import emulator.AdapterBase;
import net.SelectorDatagramEndpoint;

public class MulticastReceiver extends SelectorDatagramEndpoint
{

    private final DatagramChannel[] channels;

    final AdapterBase owner;

    public MulticastReceiver(AdapterBase owner, int[] ports, InetAddress[] multicastAddresses, NetworkInterface[] multicastInterfaces,
            InetAddress[] sources
    ) throws IOException
    {
        super();

        // All four arrays must have the same length. A null source means an any-source join, and a
        // null address means no join.
        assert ports.length == multicastAddresses.length;
        assert ports.length == multicastInterfaces.length;
        assert ports.length == sources.length;

        this.owner = owner;

        channels = new DatagramChannel[ports.length];
        for (int i = 0; i < ports.length; i++)
        {
            try
            {
                channels[i] = openChannel(ports[i], multicastAddresses[i], multicastInterfaces[i], sources[i]);
            }
            catch (IOException err)
            {
                // The channels opened so far and the selector are released.
                for (int j = 0; j < i; j++)
                {
                    channels[j].close();
                }
                super.close();
                throw err;
            }
        }
    }

    @Override
    public void close()
        throws IOException
    {
        super.close();
        for (DatagramChannel channel : channels)
        {
            // disconnect returns the same channel, so close can be chained on it.
            channel.disconnect().close();
        }
    }
    private void joinGroup(DatagramChannel dc, InetAddress maddr, NetworkInterface multicastInterface, InetAddress src) throws IOException
    {
        // Without a source the channel receives group traffic from any sender. With one, it
        // receives only datagrams from src.
        if (src == null)
        {
            dc.join(maddr, multicastInterface);
        }
        else
        {
            dc.join(maddr, multicastInterface, src);
        }
    }

    private DatagramChannel openChannel(int port, InetAddress maddr, NetworkInterface multicastInterface, InetAddress src) throws IOException
    {
        final DatagramChannel dc = DatagramChannel.open(StandardProtocolFamily.INET);
        configureChannel(dc);

        try
        {
            // Binds the wildcard address on the port. On failure it logs the port and the
            // channel's SO_REUSEADDR setting, then closes the channel before rethrowing.
            dc.bind(new InetSocketAddress(port));
        }
        catch (Exception err)
        {
            owner.log.error("Cannot bind FAST Adapter to port ", port, ", SO_REUSEADDR: ", dc.getOption(StandardSocketOptions.SO_REUSEADDR));
            dc.close();
            throw err;
        }

        // A null or non-multicast address leaves the channel bound to the port without joining any
        // group.
        if (maddr != null && maddr.isMulticastAddress())
        {
            try
            {
                joinGroup(dc, maddr, multicastInterface, src);
            }
            catch (IOException err)
            {
                // Closing the channel here keeps a failed join from leaving an open, bound channel
                // behind.
                dc.close();
                throw err;
            }
        }
        return dc;
    }
}
