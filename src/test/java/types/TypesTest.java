/*
 * Checks the display names and the equality rules of the type model across scalar, array,
 * collection and stream types. One case builds a stream type for a stage and then puts the shared
 * registry entry back.
 */
package types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;
import pipeline.Stage;

class TypesTest {

    /** ArrayType's constructor is protected; this exposes it. */
    private static final class Arr extends ArrayType {
        Arr(final Type element, final int length) {
            super(Kind.ARRAY, element, length);
        }
    }

    @Test
    void typeNames() {
        assertEquals("int64", Type.INT64.typeName());
        assertEquals("int64", Type.INT64.toString());
        assertEquals("T", Type.ANY.toString());
        assertEquals("stream", Type.STREAM.toString());
        assertEquals("collection<T>", Type.COLLECTION.toString());
        // Type.ARRAY prints as a string of unknown length, and Int64Value.create(8) as a string of
        // length 8.
        assertEquals("string(?)", Type.ARRAY.toString());
        assertEquals("string(8)", Int64Value.create(8).toString());
        assertEquals("list<T>", CollectionType.LIST.toString());
        assertEquals("map<K, V>", CollectionType.MAP.toString());
        assertEquals("timer", StreamType.TIMER.toString());
        assertEquals("int64[4]", new Arr(Type.INT64, 4).toString());
        // The outer length prints first: an Arr of 2 holding an Arr of 3 reads int64[2][3], the
        // reverse of the order in which they are built.
        assertEquals("int64[2][3]", new Arr(new Arr(Type.INT64, 3), 2).toString());
        assertEquals("string(4)[3]", new Arr(Int64Value.create(4), 3).toString());
        assertEquals("string(4)[2][3]", new Arr(new Arr(Int64Value.create(4), 3), 2).toString());
    }

    @Test
    void equalsAndHashCode() {
        assertEquals(Int64Value.create(8), Int64Value.create(8));
        // Lengths 8 and 9 share a hash code but are not equal, so the hash leaves out the length
        // while equals checks it.
        assertEquals(Int64Value.create(8).hashCode(), Int64Value.create(9).hashCode());
        assertNotEquals(Int64Value.create(8), Int64Value.create(9));
        assertEquals(new Arr(Type.INT64, 2), new Arr(Type.INT64, 2));
        assertNotEquals(new Arr(Type.INT64, 2), new Arr(Type.INT32, 2));

        // An anonymous subclass with the LIST kind equals the LIST constant, so equality goes by
        // kind and not by class.
        final CollectionType list = new GenericCollectionType(CollectionKind.LIST) { };
        assertEquals(CollectionType.LIST, list);
        assertEquals(CollectionType.LIST.hashCode(), list.hashCode());
        assertNotEquals(CollectionType.LIST, CollectionType.SET);
        assertNotEquals(CollectionType.LIST, Type.COLLECTION);

        try {
            final StreamType timer = new NamedStreamType(Stage.TIMER);
            assertEquals(StreamType.TIMER, timer);
            assertEquals(StreamType.TIMER.hashCode(), timer.hashCode());
            assertNotEquals(StreamType.MAP, timer);
        } finally {
            // Puts the TIMER constant back in REGISTRY even if an assertion fails, so later tests
            // see the shared instance.
            StreamType.REGISTRY.put(Stage.TIMER, StreamType.TIMER);
        }

        final StreamType untyped = new UntypedStreamType(null);
        assertEquals(Type.STREAM.hashCode(), untyped.hashCode());
        // An untyped stream built with null hashes like Type.STREAM but is not equal to it.
        assertNotEquals(Type.STREAM, untyped);
    }
}
