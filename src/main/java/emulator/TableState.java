package emulator;

class TableState {
    /**
     * Step at which the table was opened; BuildTable derives the base from it.
     */
    final int capacity;
    int count;
    long[] slots;
    int mark;

    TableState(int capacity) {
        this.capacity = capacity;
    }
}
