/*
 * Growable list of primitive longs kept in a backing array plus a used-slot count, with stack
 * operations on its end and bulk appends. All single writes go through set, which grows the array
 * and raises size.
 */
package util;

public final class LongList {

    long[] values;

    int size;

    public LongList(int initialCapacity) {
        assert initialCapacity > 0;
        values = new long[initialCapacity];
    }

    public LongList(LongList other, boolean compact) {
        this(compact ? other.size : other.values.length);

        System.arraycopy(other.values, 0, values, 0, other.size);
        size = other.size;
    }

    public void add(long a) {
        set(size, a);
    }

    /**
     * Copies count values starting at array[first] after the current end. When they do not fit,
     * capacity becomes newSize + 10, so size 3 plus 5 values on a 4-slot array gives 18 slots. A
     * count of zero returns before any check.
     */
    public void addRange(long[] array, int first, int count) {
        if (count == 0) {
            return;
        }
        int newSize = size + count;
        if (newSize > values.length) {
            grow(newSize);
        }
        System.arraycopy(array, first, values, size, count);
        size = newSize;
    }

    public void addAll(long[] array) {
        addRange(array, 0, array.length);
    }

    public void clear() {
        for(int i = 0; i < size; i++) {
            values[i] = 0;
        }
        size = 0;
    }

    public LongList copy() {
        return new LongList(this, false);
    }

    public long get(int index) {
        assert index < size;
        return values[index];
    }

    private void grow(int index) {
        long[] tmp = new long[index + 10];
        System.arraycopy(values, 0, tmp, 0, values.length);
        values = tmp;
    }

    public long peek() {
        assert size > 0;
        return values[size - 1];
    }

    public long pop() {
        assert size > 0;
        long res = peek();
        size--;
        return res;
    }

    public void push(long i) {
        add(i);
    }

    public void set(int index, long value) {
        if (index >= values.length) {
            grow(index);
        }
        values[index] = value;
        size = Math.max(size, index + 1);
    }

    /**
     * The count is returned widened to long, though it is held as an int.
     */
    public long size() {
        return size;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // An empty list prints "[]"; otherwise the values are joined, as in [7, 8].
        long last = size - 1;
        if (last == -1) {
            return "[]";
        }

        builder.append('[');
        for (int i = 0; ; i++) {
            builder.append(values[i]);

            if (i == last) {
                return builder.append(']').toString();
            }

            builder.append(", ");
        }
    }

    @Override
    public Object clone() {
        return copy();
    }
}
