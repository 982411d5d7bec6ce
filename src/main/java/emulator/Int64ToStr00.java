package emulator;

import trace.Insn;

class Int64ToStr00 extends StringOp {
    Int64ToStr00() {
        super(Insn.INT64_TO_STR_00_07);
    }

    @Override void apply(InstructionExecutor executor,
                     CycleCounter counter) {
        emitString(executor, 0);
    }

    /**
     * Caches the decimal text under the operand index mod 256 so the 08 and 16 handlers reuse it.
     */
    @Override String lookup(InstructionExecutor executor,
                     int operand, long num)
    {
        return executor.strings[operand % 256]
            = String.valueOf(num);
    }
}
