package emulator;

/** Records the current step as the skip limit. */
class SetLimit extends OpHandler {
    SetLimit() {
        super(0);
    }

    @Override void apply(InstructionExecutor executor,
                           CycleCounter counter) {
        // PackBytes collects operands until step minus the operand index reaches this limit.
        executor.skipCount = executor.step;
    }
}
