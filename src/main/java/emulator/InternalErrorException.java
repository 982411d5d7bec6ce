package emulator;

import disasm.Disassembler;

public class InternalErrorException extends Exception {
    final int contextId;
    final int opCode;
    final long argument;

    InternalErrorException(Throwable cause, int contextId, int opCode,
            long argument)
    {
        super(cause);
        this.contextId = contextId;
        this.opCode = opCode;
        this.argument = argument;
    }

    /**
     * Names the context, the disassembled instruction and the cause; it needs a non-null cause, or
     * getCause().toString() throws.
     */
    public String toString() {
        return "Internal error. Execution context: ["
            + contextId + "] "
            + Disassembler.formatLine(opCode, argument) + ": "
            + getCause().toString();
    }
}
