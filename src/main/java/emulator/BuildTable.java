package emulator;

import disasm.Bits;

class BuildTable extends OpHandler {
    private static final boolean assertionsOff
        = !InstructionExecutor.class.desiredAssertionStatus();

    BuildTable() {
        super(0);
    }

    @Override void apply(InstructionExecutor executor,
            CycleCounter counter) {
        // Opcode 10 opens a table sized by the current step; any earlier table must be closed
        // first.
        if (executor.opcode() == 10) {
            assert(assertionsOff || executor.pendingRead == null);

            executor.pendingRead = new TableState(executor.step);
            executor.pendingRead.destination = Bits.thirdField(executor.nextWord);
        }

        // A next opcode of 10 or 11 leaves the table open; any other closes it, e.g. a table opened
        // at step 3 and closed at step 7 gives base 4 and a 9-slot row.
        switch (executor.nextOpcode()) {
        case 10:
        case 11:
            break;
        default:
            assert(assertionsOff || executor.pendingRead != null);
            int base = executor.step - executor.pendingRead.openStep,
                limit = base * 2 + 1;
            long[] row = new long[limit];

            for (int i = 1, j = 1; i < limit; i += 2, ++j) {
                long[] arg = longsAt(executor, base - j);
                row[i]   = arg[0];
                row[i+1] = arg[1];
            }

            // Slot 0 holds the second word at base; the pairs from base-1 downward fill slots 1
            // onward.
            row[0] = longsAt(executor, base)[1];

            executor.pendingRead.tableId = thirdInt(executor, base);
            executor.pendingRead.key = row;
        }
    }
}
