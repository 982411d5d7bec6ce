/*
 * Holds one table read that BuildTable opens: its opening step, table id, key row and destination.
 */
package emulator;

class TableState {
    final int openStep;
    int tableId;
    long[] key;
    int destination;

    TableState(int openStep) {
        this.openStep = openStep;
    }
}
