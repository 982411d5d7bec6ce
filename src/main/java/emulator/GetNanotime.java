/*
 * Replies with the nanosecond time the executor's memory object reports, reading no operands.
 */
package emulator;

import trace.Insn;

class GetNanotime extends OpHandler {
    GetNanotime() {
        super(Insn.GET_NANOTIME);
    }

    void apply(InstructionExecutor executor, CycleCounter counter) {
        executor.reply(executor.memory.nanoTime());
    }
}
