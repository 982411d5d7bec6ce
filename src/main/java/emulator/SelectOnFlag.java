/*
 * Replies with one of the two words at operand 2: the second when TestSelect last set stalled, the
 * first otherwise.
 */
package emulator;

class SelectOnFlag extends OpHandler {
    SelectOnFlag() {
        super(3);
    }

    @Override void apply(InstructionExecutor executor,
                           CycleCounter counter) {
        long[] arg = longsAt(executor, 2);

        if (executor.stalled) {
            executor.reply(arg[1]);
        } else {
            executor.reply(arg[0]);
        }
    }
}
