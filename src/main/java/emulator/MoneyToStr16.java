/*
 * Replies with characters 16 to 23 of the money text MoneyToStr00 cached under the same operand
 * index.
 */
package emulator;

import trace.Insn;

class MoneyToStr16 extends StringOp {
    MoneyToStr16() {
        super(Insn.MONEY_TO_STR_16_31);
    }

    @Override void apply(InstructionExecutor executor,
                         CycleCounter counter) {
        emitString(executor, 16);
    }
}
