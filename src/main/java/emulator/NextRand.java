/*
 * Replies with the next long from the generator it shares with RandSeed and RandRange.
 */
package emulator;

import trace.Insn;

class NextRand extends OpHandler {
    NextRand() {
        super(Insn.NEXT_RAND);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        executor.reply(RandSeed.RANDOM.nextLong());
    }
}
