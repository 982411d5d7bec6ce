package wire;

import java.nio.ByteBuffer;

/**
 * A stream's tuple as the emulator reads it (see Layout).
 */
public interface PacketInfo {
    ByteBuffer readOnlyBuffer();

    Field[] fields();

    int fixTemplate();

    boolean hasFlag(int flag);

    int flags();

    int inTupleSize();

    int readAluMicrocode(int alu);

    String name();

    int outTupleSize();

    int socketId();

    int streamId();

    int nextCaseId();

    int passThroughId();

    int nextSiblingId();

    int targetId();
}
