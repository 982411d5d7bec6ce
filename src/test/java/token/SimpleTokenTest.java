/*
 * Checks SimpleToken's value rules: equals and hashCode use the name, the offset and the fourth
 * argument, compareTo uses only the offset, and toString asks the line map for a one-based line
 * and column.
 */
package token;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import text.LineMap;

class SimpleTokenTest {

    private static final String TEXT = "ab\ncd";

    @Test
    void equalityIgnoresTextAndSource() {
        final SimpleToken token = new SimpleToken("id", TEXT, 4, 1, new LineMap(TEXT));
        // A different text and a null map still give an equal token with the same hash code.
        final SimpleToken same = new SimpleToken("id", "other", 4, 1, null);
        assertEquals(token, same);
        assertEquals(token.hashCode(), same.hashCode());
        assertNotEquals(token, new SimpleToken("op", TEXT, 4, 1, null));
        assertNotEquals(token, new SimpleToken("id", TEXT, 3, 1, null));
        assertNotEquals(token, new SimpleToken("id", TEXT, 4, 2, null));
        assertNotEquals(token, "id");
    }

    @Test
    void comparesByOffset() {
        final SimpleToken first = new SimpleToken("b", TEXT, 1, 1, null);
        final SimpleToken second = new SimpleToken("a", TEXT, 3, 1, null);
        assertTrue(first.compareTo(second) < 0);
        assertTrue(second.compareTo(first) > 0);
        // Same offset with a different name and fourth argument compares as zero.
        assertEquals(0, first.compareTo(new SimpleToken("c", TEXT, 1, 5, null)));
    }

    @Test
    void toStringShowsLineAndColumn() {
        assertEquals("cd (2, 2)", new SimpleToken("cd", TEXT, 4, 1, new LineMap(TEXT)).toString());
        assertEquals("x (-1, -1)", new SimpleToken("x", TEXT, 4, 1, null).toString());
    }
}
