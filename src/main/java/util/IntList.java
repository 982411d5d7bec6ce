/*
 * Growable list of primitive ints kept in a backing array plus a count of used slots, with push,
 * peek and pop on its end and static linear search helpers for plain int arrays. Every write goes
 * through set, which grows the array when needed and raises size. Copies take the used slots only.
 */
package util;

import java.util.Arrays;

public final class IntList {

    public static boolean contains(int[] list, int value) {
        return indexOf(list, value) >= 0;
    }

    public static int indexOf(int[] list, int value) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == value)
                return i;
        }
        return -1;
    }

    int[] values;

    int size;

    public IntList(int initialCapacity) {
        assert initialCapacity > 0;
        values = new int[initialCapacity];
    }

    /**
     * With compact the new array is sized to other.size; otherwise it matches other's capacity.
     * Only the first other.size values are copied.
     */
    public IntList(IntList other, boolean compact) {
        this(compact ? other.size : other.values.length);

        System.arraycopy(other.values, 0, values, 0, other.size);
        size = other.size;
    }

    public void add(int a) {
        set(size, a);
    }

    public boolean addIfAbsent(int a) {
        if (!contains(a)) {
            add(a);
            return true;
        }
        return false;
    }

    /**
     * Zeroes the used slots before resetting size, so slots later reached by set past the end read
     * as zero.
     */
    public void clear() {
        for(int i = 0; i < size; i++) {
            values[i] = 0;
        }
        size = 0;
    }

    public IntList copy() {
        return new IntList(this, false);
    }

    /**
     * @param a item to search for
     * @return true if item found
     */
    public boolean contains(int a) {
        for (int i = 0; i < size; i++) {
            if (values[i] == a) {
                return true;
            }
        }
        return false;
    }

    public int get(int index) {
        assert index < size;
        return values[index];
    }

    /**
     * New capacity is index + 10, not a multiple: set(12) on a 4-slot array gives 22 slots.
     */
    private void grow(int index) {
        int[] tmp = new int[index + 10];
        System.arraycopy(values, 0, tmp, 0, values.length);
        values = tmp;
    }

    public int peek() {
        assert size > 0;
        return values[size - 1];
    }

    public int pop() {
        assert size > 0;
        int res = peek();
        size--;
        return res;
    }

    public void push(int i) {
        add(i);
    }

    public void set(int index, int value) {
        if (index >= values.length) {
            grow(index);
        }
        values[index] = value;
        // Setting past the end raises size to index + 1; the skipped slots keep whatever the array
        // already holds.
        size = Math.max(size, index + 1);
    }

    public int size() {
        return size;
    }

    /**
     * Without compaction, or when the array is full, the backing array itself is returned, so its
     * length can exceed size and writes to it reach this list.
     */
    public int[] toArray(boolean compact) {
        if (compact && size < values.length) {
            return Arrays.copyOf(values, size);
        } else {
            return values;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        int last = size - 1;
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
