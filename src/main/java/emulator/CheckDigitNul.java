/*
 * Luhn check digit whose digit bytes may be padded with zero bytes.
 */
package emulator;

import trace.Insn;

class CheckDigitNul extends CheckDigit {
    CheckDigitNul() {
        super(Insn.CHECK_DIGIT_NUL, 0);
    }
}
