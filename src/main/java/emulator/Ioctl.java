/*
 * Passes the two words of operand 0, a kind and a data value, to the memory's ioctl and sends no
 * reply.
 */
package emulator;

import trace.Insn;

class Ioctl extends OpHandler {
    Ioctl() {
        super(Insn.IOCTL);
    }

    @Override void apply(InstructionExecutor executor,
                             CycleCounter counter) {

        long[] arg = longsAt(executor, 0);

        long kind = arg[0],
            data = arg[1];

        executor.memory.ioctl(kind, data);
    }
}
