/*
 * Copies four operands, starting at the operand index in operand 0, into the memory data array
 * from lastIndex on. Each copy advances lastIndex by one, so it ends four higher for
 * FlushTimestamp.
 */
package emulator;

class LoadFourWords extends OpHandler {
    private static final boolean assertionsOff
        = !InstructionExecutor.class.desiredAssertionStatus();
    LoadFourWords() {
        super(0);
    }

    @Override void apply(InstructionExecutor executor,
                         CycleCounter counter) {
        assert(assertionsOff || executor.lastIndex != -1);
        long[] buf = executor.memory.getData();
        int index = firstInt(executor, 0);
        for (int i = 0; i < 4; ++i) {
            buf[(int)executor.lastIndex++] = executor.longForOperand(index++);
        }
    }
}
