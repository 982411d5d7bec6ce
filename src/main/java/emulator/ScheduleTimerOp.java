/*
 * Handler that passes the current step's first operand value as the timer and its second as the
 * period to memory.scheduleTimer, with 0 between them.
 */
package emulator;

import trace.Insn;

class ScheduleTimerOp extends OpHandler {
    ScheduleTimerOp() {
        super(Insn.SCHEDULE_TIMER);
    }

    @Override
    void apply(InstructionExecutor exec, CycleCounter cycles) {
        final long[] args = longsAt(exec, 0);
        final int timer = (int) args[0];
        final long period = args[1];
        exec.memory.scheduleTimer(timer, 0, period);
    }
}
