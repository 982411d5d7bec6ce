package opcodes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import exchange.Exchange;
import org.junit.jupiter.api.Test;
import pipeline.Stage;

class NamesTest {

    @Test
    void lowerNamesAndValueCopies() {
        assertEquals("br_eq_int64", Opcode.BR_EQ_INT64.getLowerName());
        assertEquals("repeat_while", Stage.REPEAT_WHILE.getLowerName());

        final Exchange[] copy = Exchange.cloneValues();
        copy[0] = null;
        assertArrayEquals(Exchange.values(), Exchange.cloneValues());
    }
}
