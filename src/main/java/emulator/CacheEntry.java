package emulator;

class CacheEntry {
    byte[] bytes;
    long key;
    long bits;

    /**
     * Matches when the key is equal and the flags agree outside the low five bits, e.g. 0x41 and
     * 0x5f.
     */
    boolean matches(long arg, int flag) {
        return key == arg
            && ((bits & ~0x1f) == (flag & ~0x1f));
    }
}
