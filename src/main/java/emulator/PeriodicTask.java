package emulator;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class PeriodicTask implements Runnable {
    final Emulator emulator;
    final long periodNanos;
    final long startNanos;
    final short port;
    final long[] state = new long[4];
    ScheduledFuture future;

    protected PeriodicTask(Emulator emulator,
        long periodNanos, long startNanos, short port)
    {
        this.emulator = emulator;
        this.periodNanos = periodNanos;
        this.startNanos = startNanos;
        this.port = port;
    }

    public void cancel() {
        assert isScheduled();
        // Passing false lets a tick that is already running finish rather than interrupting it.
        future.cancel(false);
    }

    final boolean isScheduled() {
        return future != null;
    }

    @Override
    public void run() {
        try {
            state[2] = emulator.getTimestamp();
            // The same four-word array is passed on every tick; only slot 2 is refreshed here,
            // with the current timestamp.
            emulator.dispatch(port, state, false, emulator.newCycleCounter());
        } catch (Throwable throwable) {
            // Catching everything keeps the fixed-rate schedule alive, because a run that throws
            // would suppress every later execution.
            throwable.printStackTrace();
        }
    }

    public void schedule(long accuracyNanos, long periodNanos) {
        // The accuracy argument is ignored; each period unit is 5 microseconds.
        if (isScheduled()) {
            cancel();
        }
        long delayNanos;
        if (periodNanos == 0x007FFFFFFFFFFFFFL) {
            // infinity
            delayNanos = Long.MAX_VALUE;
        } else {
            // The count is taken one past the given value: 0 gives 5000 ns and 9 gives 50000 ns.
            delayNanos = (periodNanos + 1) * 5000;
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
