/*
 * Decodes the first operand as a string, trims it and parses it as a double; unparsable text
 * throws NumberFormatException.
 */
package emulator;

import trace.Insn;

class StrToDouble extends OpHandler {
    StrToDouble() {
        super(Insn.STR_TO_FLOAT64);
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        final long[] arg = longOperands(executor);
        executor.reply(Double.parseDouble(executor.decodeString(arg[0]).trim()));
    }
}
