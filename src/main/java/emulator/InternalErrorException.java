/*
 * Wraps a failure raised while executing an instruction, keeping its step, address and instruction
 * word so toString prints the step, the disassembled line and then the cause.
 */
package emulator;

import disasm.Disassembler;

public class InternalErrorException extends Exception {
    final int step;
    final int address;
    final long word;

    InternalErrorException(Throwable cause, int step, int address,
            long word)
    {
        super(cause);
        this.step = step;
        this.address = address;
        this.word = word;
    }

    public String toString() {
        return "Internal error. Execution context: ["
            + step + "] "
            + Disassembler.formatLine(address, word) + ": "
            + getCause().toString();
    }
}
