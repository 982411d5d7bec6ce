package util;

import java.util.Arrays;

/**
 * A fixed set of bit flags held in whole words, 64 flags a word.
 */
public final class BitFlags {

    private final long[] words;

    public BitFlags(final int wordCount) {
        words = new long[wordCount];
    }

    public void set(final int bit) {
        words[bit >> 6] |= 1L << bit;
    }

    public void clear(final int bit) {
        words[bit >> 6] &= ~(1L << bit);
    }

    public boolean isSet(final int bit) {
        return (words[bit >> 6] & 1L << bit) != 0;
    }

    public void clearAll() {
        Arrays.fill(words, 0L);
    }
}
