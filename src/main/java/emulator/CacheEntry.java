package emulator;

class CacheEntry {
    byte[] bytes;
    long key;
    long bits;

    /**
     * Matches when the key is equal and the flags agree outside the low five bits, e.g. 0x41 and
     * 0x5f. An entry that holds no bytes matches nothing.
     */
    boolean matches(long arg, int flag) {
        return bytes != null && key == arg
            && ((bits & ~0x1f) == (flag & ~0x1f));
    }
}
