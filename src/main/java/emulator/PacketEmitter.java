package emulator;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import log.Logger;
import memory.Region;
import net.Endpoint;
import util.LongReader;
import wire.PacketInfo;
import wire.WireUtil;

class PacketEmitter {
    final PacketInfo params;
    final Emulator owner;
    final int[] stageIndices;
    final long[] registers;
    final ByteBuffer outBuffer;

    PacketEmitter(Emulator owner, PacketInfo params) {
        this.owner = owner;
        this.params = params;
        stageIndices = new int[1];
        for (int i = 0; i < stageIndices.length; i++)
            stageIndices[i] = params.readAluMicrocode(i);
        registers = new long[4 * params.outTupleSize()];
        outBuffer = WireUtil.allocateBuffer(registers.length * 64 / 8);
    }

    void emit(long[] input, boolean fromCall, CycleCounter cycleCounter) throws IOException {
        cycleCounter.getAluCycles();
        if (!fromCall) {
            cycleCounter.addReadCost(params);
        }
        int endCode = runStages(input, cycleCounter);
        switch (endCode) {
            case -1:
                return;
            case 64: {
                sendFrame(cycleCounter);
                if (params.passThroughId() != 0) {
                    owner.dispatch(params.passThroughId(), input, true, cycleCounter);
                }
                if (params.targetId() != 0) {
                    owner.dispatch(params.targetId(), registers.clone(), false, cycleCounter);
                }
                break;
            }
            case 65: {
                if (params.nextCaseId() != 0) {
                    owner.dispatch(params.nextCaseId(), input, true, cycleCounter);
                }
                break;
            }
            case 66: {
                if (params.nextSiblingId() != 0) {
                    owner.dispatch(params.nextSiblingId(), input, true, cycleCounter);
                }
                break;
            }
            default: assert false;
        }

        cycleCounter.addWriteCost(params);
        if (endCode == 64 && needsSend()) {
            owner.afterSend(cycleCounter);
        }
    }

    final int runStages(long[] input, CycleCounter cycleCounter) {
        assert input != null;
        Arrays.fill(registers, 0);

        int maxCycles = 0;
        for (int i = 0; i < stageIndices.length; i++) {
            try {
                final RegisterFile io = owner.registerFiles[i];
                io.write(Region.INPUT.getStart(), input);
                io.clear(Region.OUTPUT.getStart(), registers.length);
                int cycles = owner.executors[i].execute(
                        owner.programs[i], stageIndices[i], cycleCounter);
                io.read(Region.OUTPUT.getStart(), registers);
                maxCycles = Math.max(maxCycles, cycles);
            } catch (InternalErrorException e) {
                try {
                    owner.dumpInternalState(
                            params.streamId(), e, i, stageIndices[i]);
                } catch (IOException ex) {
                    System.err.println("Failed to dump internal state:");
                    ex.printStackTrace(System.err);
                }
            }
        }

        cycleCounter.addCyclesFor(maxCycles, params);
        return owner.executors[0].endCode;
    }

    private boolean needsSend() {
        return params.hasFlag(0) && registers[1] != 0;
    }

    private void sendFrame(CycleCounter cycleCounter) throws IOException {
        if (needsSend()) {
            outBuffer.clear();
            int payloadBytes = (int) registers[1];
            int payloadWords = payloadBytes / 8;
            int wordIndex = 2;
            if (params.hasFlag(4)) {
                int k = params.fixTemplate() * 32 + 16;
                while(payloadWords-- != 0) {
                    outBuffer.putLong(registers[wordIndex++]
                            | LongReader.readLong(owner.templateData, k));
                    k += 8;
                }
                int lastWordBytes = payloadBytes % 8;
                if (lastWordBytes != 0) {
                    final long regVal =
                            registers[wordIndex]
                                    | LongReader.readLong(owner.templateData, k);
                    assert outBuffer.order() == ByteOrder.LITTLE_ENDIAN;
                    long mask = 0x00000000000000FFL;
                    for (long i = 0; i < lastWordBytes * 8; i += 8, mask <<= 8)
                        outBuffer.put((byte) ((regVal & mask) >> i));
                }

                // Calculate sum (excluding the checksum trailer).
                int value = 0;
                for (int i = 0; i < outBuffer.position() -
                        "10=000\u0001".length(); ++i) {
                    value += outBuffer.get(i);
                }
                final byte[] sumBytes =
                        String.format("%03d", value % 256).getBytes(WireUtil.LATIN1);
                outBuffer.put(outBuffer.position() - 4, sumBytes[0]);
                outBuffer.put(outBuffer.position() - 3, sumBytes[1]);
                outBuffer.put(outBuffer.position() - 2, sumBytes[2]);
            } else {
                while(payloadWords-- != 0) {
                    outBuffer.putLong(registers[wordIndex++]);
                }
                int lastWordBytes = payloadBytes % 8;
                if (lastWordBytes != 0) {
                    final long regVal = registers[wordIndex];
                    assert outBuffer.order() == ByteOrder.LITTLE_ENDIAN;
                    long mask = 0x00000000000000FFL;
                    for (long i = 0; i < lastWordBytes * 8; i += 8, mask <<= 8)
                        outBuffer.put((byte) ((regVal & mask) >> i));
                }
            }
            outBuffer.flip();
            final Logger logger = owner.getLogger(params.socketId());
            Endpoint ep = owner.getEndpoint(params.socketId(), false);
            if (ep == null) {
                logger.warnBuffer(outBuffer, "Sending data to closed adapter #"
                     + params.socketId());
            } else {
                try {
                    logger.debugBuffer(
                        outBuffer, "OUTGOING (#%02x)", params.streamId());
                    ep.write(outBuffer);
                    cycleCounter.addSendCost();
                } catch (IOException ex) {
                    if (owner.findAdapter(params.socketId()) != null) {
                        owner.removeAdapter(params.socketId());
                    }
                    InetSocketAddress remoteAddr = ep.getRemoteAddress();
                    if (remoteAddr != null) {
                        logger.errorWithCause(ex, "Failed to send data to '",
                            remoteAddr, "'");
                    }
                }
            }
        }
        if (params.hasFlag(1)) {
            owner.updateState(registers,
                cycleCounter, 0);
            final IdSet
                changed = new IdSet();
            for (int i = 0; i < registers[3]; ++i) {
                changed.add((int) registers[4 + 4 * i] & ~1);
            }
            owner.notifySlots(0, 0, changed, cycleCounter);
        }
    }
}
