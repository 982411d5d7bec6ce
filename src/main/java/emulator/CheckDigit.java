package emulator;

import trace.Insn;

class CheckDigit extends OpHandler {
    /**
     * The byte value skipped when reading the digits, or -1 to skip none.
     */
    private final int ignored;

    CheckDigit() {
        this(Insn.CHECK_DIGIT, -1);
    }

    CheckDigit(Insn insn, int ignored) {
        super(insn);
        this.ignored = ignored;
    }

    @Override void apply(InstructionExecutor executor, CycleCounter counter) {
        executor.reply(luhn(digitsOf(longOperands(executor)[0], ignored)));
    }

    /**
     * Reads the 8 bytes of word, low byte first, skipping bytes equal to ignored; any other
     * non-digit byte throws.
     */
    static String digitsOf(long word, int ignored) {
        final StringBuilder digits = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            final int c = (int) (word >>> (8 * i)) & 0xFF;
            if (c == ignored) {
                continue;
            }
            if (c < '0' || c > '9') {
                throw new IllegalArgumentException("not a digit: " + c);
            }
            digits.append((char) c);
        }
        return digits.toString();
    }

    /**
     * Returns the Luhn check digit as its character, e.g. '3' for "7992739871".
     */
    static long luhn(String digits) {
        int sum = 0;
        for (int i = digits.length() - 1, fromRight = 0; i >= 0; i--, fromRight++) {
            int d = digits.charAt(i) - '0';
            // The rightmost digit and every second one leftwards are doubled.
            if (fromRight % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return '0' + (10 - sum % 10) % 10;
    }
}
