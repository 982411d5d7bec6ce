/*
 * A hashable key made of two long arrays, a type and a timestamp. Equality compares the arrays by
 * content, so keys built from separate arrays with equal contents match in hash sets. The arrays
 * are stored as passed, so changing them after insertion changes the key's hash.
 */
package adapter;

import java.util.Arrays;

class MessageKey
{

    final long[] arrayA;
    final long[] arrayB;
    final int type;
    final long timestamp;

    MessageKey(long[] arrayA, long[] arrayB, int type, long timestamp)
    {
        this.arrayA = arrayA;
        this.arrayB = arrayB;
        this.type = type;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object that)
    {
        if (!(that instanceof MessageKey)) return false;
        final MessageKey key = (MessageKey)that;
        return type == key.type &&
                timestamp == key.timestamp &&
                Arrays.equals(arrayA, key.arrayA) &&
                Arrays.equals(arrayB, key.arrayB);
    }

    @Override
    public int hashCode()
    {
        // The arithmetic is done in long because timestamp is a long, and only the final result is
        // cast to int.
        return (int)(((type * 31 + Arrays.hashCode(arrayA)) * 31 + timestamp) * 31 + Arrays.hashCode(arrayB));
    }
}
