package emulator;

import util.IntList;

/**
 * Ids in the order first added, each once.
 */
class IdSet {
    final IntList ids = new IntList(8);

    void add(final int id) {
        ids.addIfAbsent(id);
    }
}
