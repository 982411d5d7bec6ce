/*
 * Two-decimal variant: 2.345 with "%.2f" prints with two fractional digits.
 */
package emulator;

import trace.Insn;

class DoubleToStr2 extends DoubleToStr0 {
    DoubleToStr2() {
        super(Insn.DOUBLE_TO_STR2, "%.2f");
    }
}
