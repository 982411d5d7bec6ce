/*
 * Stores the first word of operand 0 as lastIndex, the write position for LoadFourWords; the
 * assertion requires lastIndex to be -1, as FlushTimestamp leaves it.
 */
package emulator;

class SetTimestamp extends OpHandler {
    private static final boolean assertionsOff
        = !InstructionExecutor.class.desiredAssertionStatus();
    SetTimestamp() {
        super(0);
    }

    @Override void apply(InstructionExecutor executor,
                         CycleCounter counter) {
        assert(assertionsOff || executor.lastIndex == -1);
        executor.lastIndex = longsAt(executor, 0)[0];
    }
}
