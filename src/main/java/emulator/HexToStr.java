/*
 * Formats an operand through StringOp.emitString as eight lowercase, zero-padded hex digits.
 */
package emulator;

import trace.Insn;

class HexToStr extends StringOp {
    HexToStr() {
        super(Insn.HEX_TO_STR);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        emitString(executor, 0);
    }

    @Override String lookup(InstructionExecutor executor, int operand, long num) {
        // The int cast drops the high 32 bits, so 0x1000000FF gives 000000ff.
        return String.format("%08x", (int) num);
    }
}
