package emulator;

import trace.Insn;

class MoneyToStr00 extends StringOp {
    MoneyToStr00() {
        super(Insn.MONEY_TO_STR_00_07);
    }

    @Override void apply(InstructionExecutor executor,
                         CycleCounter counter) {
        emitString(executor, 0);
    }

    /**
     * Caches the money text under the operand index mod 256 for the 08 and 16 handlers.
     */
    @Override String lookup(InstructionExecutor executor,
                            int operand, long num) {
        return executor.strings[operand % 256]
            = executor.formatDecimal(num);
    }
}
