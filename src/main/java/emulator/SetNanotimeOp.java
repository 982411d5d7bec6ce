/*
 * Handler that passes the current step's first operand value to memory as the new nanotime.
 */
package emulator;

import trace.Insn;

class SetNanotimeOp extends OpHandler {
    SetNanotimeOp() {
        super(Insn.SET_NANOTIME);
    }

    @Override
    void apply(InstructionExecutor exec, CycleCounter cycles) {
        final long nanotime = longsAt(exec, 0)[0];
        exec.memory.setNanotime(nanotime);
    }
}
