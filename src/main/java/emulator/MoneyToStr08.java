/*
 * Replies with characters 8 to 15 of the money text MoneyToStr00 cached under the same operand
 * index.
 */
package emulator;

import trace.Insn;

class MoneyToStr08 extends StringOp {
    MoneyToStr08() {
        super(Insn.MONEY_TO_STR_08_15);
    }

    @Override void apply(InstructionExecutor executor,
                         CycleCounter counter) {
        emitString(executor, 8);
    }
}
