package emulator;

/** Records the current step as the pack limit. */
class SetLimit extends OpHandler {
    SetLimit() {
        super(0);
    }

    @Override void apply(InstructionExecutor executor,
                           CycleCounter counter) {
        // PackBytes collects operands until step minus the operand index reaches this limit.
        executor.packLimit = executor.step;
    }
}
