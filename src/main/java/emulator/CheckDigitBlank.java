/*
 * Luhn check digit whose digit bytes may be padded with spaces.
 */
package emulator;

import trace.Insn;

class CheckDigitBlank extends CheckDigit {
    CheckDigitBlank() {
        super(Insn.CHECK_DIGIT_BLANK, ' ');
    }
}
