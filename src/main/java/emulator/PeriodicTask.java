/*
 * Periodic timer that, on each tick of the emulator's scheduler, dispatches a fixed stream with
 * the emulator's current timestamp as input. schedule replaces any earlier schedule with a
 * fixed-rate one derived from the period. cancel stops it and requires that schedule has been
 * called first.
 */
package emulator;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class PeriodicTask implements Runnable {
    final Emulator emulator;
    final long period;
    final long startNanos;
    final short stream;
    final long[] input = new long[4];
    ScheduledFuture future;

    protected PeriodicTask(Emulator emulator,
        long period, long startNanos, short stream)
    {
        this.emulator = emulator;
        this.period = period;
        this.startNanos = startNanos;
        this.stream = stream;
    }

    public void cancel() {
        assert isScheduled();
        future.cancel(false);
    }

    final boolean isScheduled() {
        return future != null;
    }

    @Override
    public void run() {
        // The input array is reused across ticks, and only index 2 is set here. Failures are
        // printed rather than thrown, because a throw from run would stop further fixed-rate
        // executions.
        try {
            input[2] = emulator.getTimestamp();
            emulator.dispatch(stream, input, false, emulator.newCycleCounter());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void schedule(long accuracyNanos, long period) {
        // The accuracy argument is ignored; each period unit is 5 microseconds.
        if (isScheduled()) {
            cancel();
        }
        long delayNanos;
        if (period == 0x007FFFFFFFFFFFFFL) {
            // infinity
            delayNanos = Long.MAX_VALUE;
        } else {
            // For example, period 0 gives 5000 ns and period 199 gives 1 ms; period -1 would give
            // zero.
            delayNanos = (period + 1) * 5000;
            assert delayNanos >= 0;
            // scheduleAtFixedRate doesn't accept delay=0
            if (delayNanos == 0) {
                delayNanos = 1;
            }
        }
        future = emulator.scheduler.scheduleAtFixedRate(
            this, delayNanos, delayNanos, TimeUnit.NANOSECONDS);
    }
}
