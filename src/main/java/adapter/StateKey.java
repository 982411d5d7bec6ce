/*
 * A hashable key of kind, a long array and a sequence number. Equality compares the array by
 * content, and the hash combines all three in long arithmetic before casting to int.
 */
package adapter;

import java.util.Arrays;

/**
 * simple value holder for state information
 */
public class StateKey {
	
    final private int kind;
    final private long[] elements;
    final private long seq;
    
    StateKey(int kind, long[] elements, long seq) {
        this.kind = kind;
        this.elements = elements;
        this.seq = seq;
    }

    @Override
    public boolean equals(Object obj) {
        StateKey other = (StateKey)obj;
        return kind == other.kind && seq == other.seq && Arrays.equals(elements, other.elements);
    }

    @Override
    public int hashCode() {
        return (int) ((kind * 31 + seq) * 31L + Arrays.hashCode(elements));
    }
}
