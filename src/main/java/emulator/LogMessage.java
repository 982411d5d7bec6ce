package emulator;

import trace.Insn;
import util.LongList;

class LogMessage extends OpHandler {
    private final LongList buffer = new LongList(2 * 64);
    private final long[] separator = new long[] { 0, 0 };

    public LogMessage() {
        super(Insn.LOG_MESSAGE);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        long[] arg = longsAt(executor, 0);
        buffer.addRange(arg, 0, 2);

        // While the next opcode is 75, entries collect with two zero words between them;
        // any other opcode writes the whole buffer and clears it.
        if (executor.nextOpcode() != 75) {
            executor.memory.writeLog(buffer);
            buffer.clear();
        } else {
            buffer.addAll(separator);
        }
    }
}
