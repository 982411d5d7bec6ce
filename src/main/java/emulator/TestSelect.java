/*
 * Calls shouldStall and stores the result in stalled for SelectOnFlag. Replies with the first word
 * of operand 1 when it is true, the second otherwise.
 */
package emulator;

class TestSelect extends OpHandler {
    TestSelect() {
        super(3);
    }

    @Override void apply(InstructionExecutor executor,
                           CycleCounter counter) {

        long[] arg = longsAt(executor, 1);
        if (executor.stalled = executor.shouldStall()) {
            executor.reply(arg[0]);
        } else {
            executor.reply(arg[1]);
        }
    }
}
