package emulator;

import trace.Insn;

class RandRange extends OpHandler {
    RandRange() {
        super(Insn.RAND_RANGE);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        // Origin inclusive, bound exclusive; a >= b throws IllegalArgumentException.
        executor.reply(RandSeed.RANDOM.nextLong(arg[0], arg[1]));
    }
}
