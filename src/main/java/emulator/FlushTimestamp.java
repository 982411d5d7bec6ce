/*
 * Replies with the current lastIndex, which SetTimestamp set and LoadFourWords advanced, then
 * resets it to -1 so another SetTimestamp can follow.
 */
package emulator;

class FlushTimestamp extends OpHandler {
    private static final boolean assertionsOff
        = !InstructionExecutor.class.desiredAssertionStatus();

    FlushTimestamp() {
        super(0);
    }

    @Override void apply(InstructionExecutor executor,
                           CycleCounter counter) {
        assert(assertionsOff || executor.lastIndex != -1);

        executor.reply(executor.lastIndex);
        executor.lastIndex = -1;
    }
}
