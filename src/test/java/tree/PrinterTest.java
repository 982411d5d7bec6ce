/*
 * Checks how Printer renders literal values: integers get a trailing hex comment, money decimals
 * print with five fraction digits, and a label set on a value replaces its number.
 */
package tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import org.junit.jupiter.api.Test;
import types.Type;

class PrinterTest {

    @Test
    void printsValues() {
        final Printer printer = new Printer();
        // Emitter writes a space only when forced, so the hex comment follows directly.
        assertEquals("42/*0x2a*/", printer.print(IntValue.of(42, Type.INT64)));
        assertEquals("1.5", printer.print(DoubleValue.of(1.5)));
        assertEquals("1.50000", printer.print(DecimalValue.of(new BigDecimal("1.5"), Type.MONEY)));
        assertEquals("x", printer.print(CharValue.of('x', Type.CHARACTER)));
    }

    @Test
    void labelReplacesValue() {
        final IntValue value = IntValue.of(7, Type.INT64);
        value.label = "SEVEN";
        // The hex comment still follows the label, while toString gives the label alone.
        assertEquals("SEVEN/*0x7*/", new Printer().print(value));
        assertEquals("SEVEN", value.toString());
    }
}
