package emulator;

import java.util.Random;
import trace.Insn;

class RandSeed extends OpHandler {
    /**
     * The one generator behind RandSeed, NextRand and RandRange, shared by all executors.
     */
    static final Random RANDOM = new Random();

    RandSeed() {
        super(Insn.RAND_SEED);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long seed = longOperands(executor)[0];
        RANDOM.setSeed(seed);
        executor.reply(seed);
    }
}
