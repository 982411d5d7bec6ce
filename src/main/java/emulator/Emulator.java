package emulator;

import adapter.BinAdapter;
import adapter.FixAdapter;
import adapter.FixSbeAdapter;
import adapter.MulticastReceiver;
import disasm.Bits;
import disasm.Disassembler;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import log.Logger;
import net.ConnectionListener;
import net.Endpoint;
import net.TcpEndpoint;
import net2.AddressUtil;
import net2.NetworkInterfaces;
import util.LongList;
import wire.WireUtil;

/**
 * The emulated appliance: takes configurations on a TCP port, opens the sockets and adapters they
 * name and runs each incoming message through its stream's program. One configuration is in force
 * at a time; applying the next one closes the adapters, sockets and timers of the one before.
 */
public class Emulator {
    private static final Logger log = Logger.getLogger("emulator");

    private final int configPort;
    private final Map<Integer, NetworkInterface> vlans;

    final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(task -> {
        final Thread thread = new Thread(task, "timers");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * One ALU.
     */
    final RegisterFile[] registerFiles = new RegisterFile[1];
    final InstructionExecutor[] executors = new InstructionExecutor[1];
    final long[][] programs = new long[1][];
    byte[] templateData;
    public int[][] tagTable;
    public Map<Integer, FieldSpec> fieldMap;
    public byte[][] tableData;
    public Templates templates;

    private Config config;
    private Memory memory;
    private final Map<Integer, PacketEmitter> streams = new HashMap<>();
    private final Map<Integer, AdapterBase> adapters = new HashMap<>();
    private final Map<Integer, Endpoint> endpoints = new HashMap<>();
    private final Map<Integer, PeriodicTask> timers = new HashMap<>();
    /**
     * The order book: entries by id.
     */
    private final Map<Integer, long[]> book = new HashMap<>();

    private final ConnectionListener connections = new ConnectionListener() {
        @Override
        public void onConnect(final SocketAddress remoteAddress) {
            log.info("Connection from ", remoteAddress);
        }

        @Override
        public void onDisconnect(final SocketAddress remoteAddress) {
            log.info("Disconnected ", remoteAddress);
        }
    };

    public Emulator(final int configPort, final Map<Integer, NetworkInterface> vlans) {
        this.configPort = configPort;
        this.vlans = vlans;
    }

    /**
     * Reads configuration text from each client until a line "end", applies it and answers "OK"
     * or "ERROR reason" on the same connection; returns only if the port cannot be served.
     */
    public void serve() {
        final Map<SocketAddress, StringBuilder> texts = new HashMap<>();
        final ByteBuffer buffer = ByteBuffer.allocate(65536);
        try (TcpEndpoint endpoint = new TcpEndpoint(configPort, connections)) {
            while (endpoint.isOpen()) {
                buffer.clear();
                if (endpoint.read(buffer) <= 0) {
                    continue;
                }
                final StringBuilder text = texts.computeIfAbsent(endpoint.getRemoteAddress(),
                    address -> new StringBuilder());
                text.append(new String(buffer.array(), 0, buffer.position(), WireUtil.LATIN1));
                int start = 0;
                for (int end = text.indexOf("\n"); end >= 0; end = text.indexOf("\n", start)) {
                    if (text.substring(start, end).trim().equals("end")) {
                        final String reply = configure(text.substring(0, start)) + "\n";
                        text.delete(0, end + 1);
                        try {
                            endpoint.write(ByteBuffer.wrap(reply.getBytes(WireUtil.LATIN1)));
                        } catch (final IOException e) {
                            log.warnWithCause(e, "Cannot answer ", endpoint.getRemoteAddress());
                        }
                        start = 0;
                    } else {
                        start = end + 1;
                    }
                }
            }
        } catch (final IOException e) {
            log.errorWithCause(e, "Cannot serve configuration port ", configPort);
        }
    }

    /**
     * Applies a configuration's text; a text that cannot be read leaves the one in force.
     */
    synchronized String configure(final String text) {
        final Config next;
        try {
            next = new Config(this, text);
        } catch (final IllegalArgumentException e) {
            log.warn("Configuration refused: ", e.getMessage());
            return "ERROR " + e.getMessage();
        }
        try {
            apply(next);
            log.info("Configuration applied: ", next.streams.size(), " streams, ",
                next.sockets.size(), " sockets, ", next.adapters.size(), " adapters");
            return "OK";
        } catch (final IOException | RuntimeException e) {
            log.errorWithCause(e, "Configuration failed");
            return "ERROR " + e;
        }
    }

    private void apply(final Config next) throws IOException {
        final Set<Integer> open = new HashSet<>(endpoints.keySet());
        open.addAll(adapters.keySet());
        for (final int socket : open) {
            removeAdapter(socket);
        }
        timers.values().forEach(PeriodicTask::cancel);
        timers.clear();
        book.clear();

        config = next;
        memory = new Memory(this, next);
        programs[0] = next.program;
        registerFiles[0] = new RegisterFile();
        next.registers.forEach(registerFiles[0]::set);
        executors[0] = new InstructionExecutor(registerFiles[0], memory);
        templateData = next.templateData;
        tagTable = next.tagTable;
        tableData = next.tableData;
        fieldMap = next.fieldMap;
        templates = next.templates;
        streams.clear();
        next.streams.forEach((id, packet) -> streams.put(id, new PacketEmitter(this, packet)));

        for (final int socket : next.adapters.keySet()) {
            open(socket);
        }
        for (final int socket : next.sockets.keySet()) {
            getEndpoint(socket, true);
        }
    }

    /**
     * Opens a socket and starts its adapter, as the configuration in force has them.
     */
    private void open(final int socket) throws IOException {
        final Config.Adapter spec = config.adapters.get(socket);
        AdapterBase adapter = null;
        if (spec != null) {
            adapter = spec.kind.equals("bin") ? new BinAdapter(config, socket)
                : spec.kind.equals("fix") ? new FixAdapter(config, socket)
                : new FixSbeAdapter(config, socket);
            adapters.put(socket, adapter);
        }
        getEndpoint(socket, true);
        if (adapter != null) {
            adapter.start();
        }
    }

    /**
     * Returns the socket's endpoint; with open, opens it first if it is not open yet, else returns
     * null for a closed socket.
     */
    public synchronized Endpoint getEndpoint(final int socket, final boolean open)
            throws IOException {
        Endpoint endpoint = endpoints.get(socket);
        if (endpoint == null && open) {
            final Config.Socket spec = config.sockets.get(socket);
            if (spec == null) {
                throw new IOException("Socket " + socket + " is not configured");
            }
            if (spec.kind.equals("udp")) {
                endpoint = WireUtil.openUdpStream(spec.port, null, null);
            } else if (spec.kind.equals("tcp")) {
                endpoint = WireUtil.openStream(spec.port, connections);
            } else {
                final NetworkInterface ni = vlans != null && vlans.containsKey(spec.vlan)
                    ? vlans.get(spec.vlan) : NetworkInterfaces.findVlan(spec.vlan);
                if (ni == null) {
                    throw new IOException("No network interface for VLAN " + spec.vlan);
                }
                endpoint = new MulticastReceiver(findAdapter(socket), new int[] {spec.port},
                    new InetAddress[] {spec.group}, new NetworkInterface[] {ni},
                    new InetAddress[] {
                        AddressUtil.isZero(spec.source.getAddress()) ? null : spec.source});
            }
            endpoints.put(socket, endpoint);
        }
        return endpoint;
    }

    public synchronized AdapterBase findAdapter(final int socket) {
        return adapters.get(socket);
    }

    /**
     * Stops the socket's adapter, if it has one, and closes the socket.
     */
    public synchronized void removeAdapter(final int socket) {
        final AdapterBase adapter = adapters.remove(socket);
        if (adapter != null) {
            adapter.close();
        }
        final Endpoint endpoint = endpoints.remove(socket);
        if (endpoint != null) {
            try {
                endpoint.close();
            } catch (final IOException e) {
                log.warnWithCause(e, "Cannot close socket ", socket);
            }
        }
        if (adapter != null && adapter != Thread.currentThread()) {
            try {
                // A read in progress keeps the port bound until its thread leaves it.
                adapter.join(1000);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs a stream's program on the input; an unknown stream is only reported.
     */
    public synchronized void dispatch(final int stream, final long[] input, final boolean fromCall,
            final CycleCounter cycles) throws IOException {
        final PacketEmitter emitter = streams.get(stream);
        if (emitter == null) {
            log.warn("Unknown stream #", Integer.toHexString(stream));
        } else {
            emitter.emit(input, fromCall, cycles);
        }
    }

    public CycleCounter newCycleCounter() {
        return new CycleCounter(0);
    }

    long getTimestamp() {
        return memory.nanoTime();
    }

    /**
     * Bytes of one binary message on the socket.
     */
    public int bufferSize(final int socket) {
        return (config.bitsFor(socket) + Byte.SIZE - 1) / Byte.SIZE;
    }

    Logger getLogger(final int socket) {
        return config.loggerFor(socket);
    }

    void afterSend(final CycleCounter cycles) {
        log.debug("Sent after ", cycles.getNanos(), " ns, ", cycles.getAluCycles(), " ALU cycles");
    }

    /**
     * Takes the book entries of an output: entry i is the 4 words at registers[4 + 4 * i], for i
     * below registers[3]; bit 0 of the first word removes the entry of that id.
     */
    void updateState(final long[] registers, final CycleCounter cycles, final int alu) {
        for (int i = 0; i < registers[3]; ++i) {
            final long[] entry = new long[4];
            System.arraycopy(registers, 4 + 4 * i, entry, 0, 4);
            final int id = (int) entry[0] & ~1;
            if ((entry[0] & 1) != 0) {
                book.remove(id);
            } else {
                book.put(id, entry);
            }
        }
    }

    /**
     * Runs the stream of each changed id that has one, with its book entry as input; a removed
     * entry reads as its id with bit 0 set.
     */
    void notifySlots(final int alu, final int unused, final IdSet changed,
            final CycleCounter cycles) throws IOException {
        for (int i = 0; i < changed.ids.size(); i++) {
            final int id = changed.ids.get(i);
            if (streams.containsKey(id)) {
                dispatch(id, book.getOrDefault(id, new long[] {id | 1, 0, 0, 0}), true, cycles);
            }
        }
    }

    /**
     * Writes the error and the failed block, disassembled, to internal-state-(stream).txt in the
     * working folder.
     */
    void dumpInternalState(final int stream, final InternalErrorException error, final int alu,
            final int start) throws IOException {
        final String name = "internal-state-" + Integer.toHexString(stream) + ".txt";
        final long[] program = programs[alu];
        try (PrintWriter out = new PrintWriter(name, WireUtil.LATIN1)) {
            out.println(error);
            // The block ends one word after a word with end code 64, 65 or 66.
            int end = start;
            while (end < program.length && (Bits.isFlagSet(program[end])
                    || Bits.opcode(program[end]) < 64 || Bits.opcode(program[end]) > 66)) {
                ++end;
            }
            for (int address = start; address < Math.min(end + 2, program.length); address++) {
                out.println(Disassembler.formatLine(address, program[address]));
            }
        }
        log.error(error, ": internal state written to ", name);
    }

    /**
     * Kind 0 closes socket data's adapter, kind 1 opens it again as configured.
     */
    void ioctl(final long kind, final long data) {
        final int socket = (int) data;
        if (kind == 0) {
            removeAdapter(socket);
        } else if (kind == 1) {
            if (!endpoints.containsKey(socket)) {
                try {
                    open(socket);
                } catch (final IOException e) {
                    log.errorWithCause(e, "Cannot open socket ", socket);
                }
            }
        } else {
            log.warn("Unknown ioctl ", kind, " (", data, ")");
        }
    }

    /**
     * Logs the words as text; two zero words separate entries.
     */
    void writeLog(final LongList words) {
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i) == 0 && i + 1 < words.size() && words.get(i + 1) == 0) {
                text.append(' ');
                ++i;
            } else {
                text.append(executors[0].decodeString(words.get(i)));
            }
        }
        log.info(text);
    }

    /**
     * Runs the timer's stream every period, one task a timer: scheduling it again replaces its
     * period.
     */
    void scheduleTimer(final int timer, final long accuracy, final long period) {
        timers.computeIfAbsent(timer,
            id -> new PeriodicTask(this, period, getTimestamp(), (short) timer))
            .schedule(accuracy, period);
    }
}
