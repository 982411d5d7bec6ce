/*
 * Checks small helpers: growable int and long lists, array concatenation, hex output, and a set
 * with a size limit that drops its oldest entry.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import collections.BoundedSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void intList() {
        final IntList list = new IntList(2);
        assertEquals("[]", list.toString());
        list.add(1);
        list.add(2);
        // addIfAbsent returns false for a value that is already there and leaves the list
        // unchanged.
        assertFalse(list.addIfAbsent(2));
        assertTrue(list.addIfAbsent(3));
        assertEquals("[1, 2, 3]", list.toString());
        assertEquals(3, list.pop());
        assertEquals(2, list.size());
        // Writing past size grows the list; the popped slot keeps its old value.
        list.set(5, 9);
        assertEquals(6, list.size());
        assertEquals(3, list.get(2));
        assertEquals("[1, 2, 3, 0, 0, 9]", list.toString());
        assertTrue(IntList.contains(new int[] {4, 5}, 5));
        assertFalse(IntList.contains(new int[] {4, 5}, 6));
    }

    @Test
    void longList() {
        final LongList list = new LongList(1);
        // A null array with a count of zero adds nothing and does not throw.
        list.addRange(null, 0, 0);
        assertEquals("[]", list.toString());
        // The arguments are the source, the start index and the count: start 1 with count 2 copies
        // 2 and 3.
        list.addRange(new long[] {1, 2, 3, 4}, 1, 2);
        assertEquals(2, list.size());
        assertEquals("[2, 3]", list.toString());
    }

    @Test
    void concatKeepsFirstComponentType() {
        final Object[] joined = ArrayUtil.concat(new Object[][] {new String[] {"a"}, new String[] {"b", "c"}});
        // The result array takes its runtime type from the first input, so joining Integer[] and
        // Long[] throws ArrayStoreException when the Long is stored.
        assertSame(String.class, joined.getClass().getComponentType());
        assertEquals(List.of("a", "b", "c"), List.of(joined));
        assertThrows(ArrayStoreException.class,
                () -> ArrayUtil.concat(new Object[][] {new Integer[] {1}, new Long[] {2L}}));
    }

    @Test
    void hexAndBoundedSet() {
        // Byte -1 prints as ff with no sign, and 0x0a keeps its leading zero, so each byte gives
        // two digits.
        assertEquals("ff0a", HexUtil.toHex(new byte[] {-1, 0x0a}, 16));

        final Set<String> set = new BoundedSet<>(2);
        assertTrue(set.add("a"));
        assertTrue(set.add("b"));
        assertFalse(set.add("b"));
        // With a limit of 2, adding "c" evicts "a", the earliest entry, and iteration keeps
        // insertion order.
        assertTrue(set.add("c"));
        assertEquals(List.of("b", "c"), List.copyOf(set));
    }
}
