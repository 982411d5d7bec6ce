/*
 * Drives InstructionExecutor.execute over hand-built blocks of instruction words, each run on a
 * fresh register file and executor, and checks result registers, the step count and the executor's
 * end code. op wraps the common five-word shape: one handler whose result is stored to register
 * 194 by a word carrying opcode 64, which ends the block. parts chains three string handlers on
 * one value. The Emulator and Memory are created once per test instance and shared by all of its
 * runs.
 */
package emulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import disasm.Disassembler;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

/**
 * Runs each instruction family through InstructionExecutor.execute on small blocks. A handler
 * reads the operands of the word before it, and its result lands two words later in that word's
 * operand 3.
 */
class InstructionSetTest {
    private final Emulator emulator = new Emulator(0, null);
    private final Memory memory = new Memory(emulator, new Config(emulator, "precision 2\n"));
    private InstructionExecutor ex;
    private int steps;

    /**
     * Same bit layout as Harness.w, but returns the word itself instead of hex text.
     */
    static long w(int op1, int op2, int op3, int opcode, int cond) {
        return (long) op1 << 36 | (long) op2 << 24 | (long) op3 << 12 | opcode << 5 | cond << 1;
    }

    static long br(int offset, int cond) {
        // Sets bit 0 to mark a branch, and masks the offset into bits 5 to 23 so a negative offset
        // keeps only its low 19 bits; br(-3, 1) gives 0xFFFFA3.
        return (long) offset << 5 & 0xFFFFE0 | cond << 1 | 1;
    }

    /** Eight Latin-1 bytes, first char in the lowest byte. */
    static long text(String s) {
        long v = 0;
        for (int i = 0; i < s.length(); i++) {
            v |= (long) (s.charAt(i) & 0xFF) << 8 * i;
        }
        return v;
    }

    static long d(double x) {
        return Double.doubleToLongBits(x);
    }

    static long f(float x) {
        // Masking to 32 bits stops a negative float's sign from spreading into the upper half of
        // the word.
        return Float.floatToIntBits(x) & 0xFFFFFFFFL;
    }

    /** Runs block with (register, value) pairs preset, on a fresh register file and executor. */
    private RegisterFile run(long[] block, long... regs) throws InternalErrorException {
        final RegisterFile io = new RegisterFile();
        for (int i = 0; i < regs.length; i += 2) {
            io.set((int) regs[i], regs[i + 1]);
        }
        ex = new InstructionExecutor(io, memory);
        // execute returns the number of words stepped; ex is kept so a test can read endCode and
        // stalled afterwards.
        steps = ex.execute(block, 0, new CycleCounter(0));
        return io;
    }

    /** One handler whose operand word names registers 2, 3, 4 holding args; returns 194. */
    private long op(int opcode, long... args) throws InternalErrorException {
        final long[] regs = new long[2 * args.length];
        for (int i = 0; i < args.length; i++) {
            regs[2 * i] = 2 + i;
            regs[2 * i + 1] = args[i];
        }
        // Word 0 names registers 2, 3 and 4 for the handler in word 1; word 3, two words after the
        // handler, stores into 194 and carries opcode 64, so all five words run and endCode is 64.
        final long result = run(new long[] {w(2, 3, 4, 0, 10), w(0, 0, 0, opcode, 10),
            w(0, 0, 0, 0, 10), w(0, 0, 194, 64, 10), w(0, 0, 0, 0, 10)}, regs).get(194);
        assertEquals(5, steps);
        assertEquals(64, ex.endCode);
        return result;
    }

    /** The 00, 08 and 16 parts of one value's text, all on operand register 2, in 194..196. */
    private RegisterFile parts(long value, int p00, int p08, int p16) throws Exception {
        // Each of words 0 to 2 names register 2 for the handler after it; the results of words 1,
        // 2 and 3 land two words later, in registers 194, 195 and 196 named by words 3, 4 and 5.
        return run(new long[] {w(2, 0, 0, 0, 10), w(2, 0, 0, p00, 10), w(2, 0, 0, p08, 10),
            w(0, 0, 194, p16, 10), w(0, 0, 195, 0, 10), w(0, 0, 196, 64, 10),
            w(0, 0, 0, 0, 10)}, 2, value);
    }

    @Test
    void arithmetic() throws Exception {
        assertEquals(12, op(25, 7, 5));
        assertEquals(-12, op(19, -5, 7));
        assertEquals(35, op(93, 7, 5));
        // Integer division and modulo truncate toward zero: -17 / 5 = -3 and -17 % 5 = -2.
        assertEquals(-3, op(18, -17, 5));
        assertEquals(-2, op(82, -17, 5));
        assertEquals(d(3.75), op(27, d(1.5), d(2.25)));
        assertEquals(d(3.25), op(21, d(5.5), d(2.25)));
        assertEquals(d(6), op(20, d(1.5), d(4)));
        assertEquals(d(3), op(22, d(7.5), d(2.5)));
        assertEquals(f(3.75f), op(30, f(1.5f), f(2.25f)));
        assertEquals(f(3.25f), op(58, f(5.5f), f(2.25f)));
        assertEquals(f(4.5f), op(24, f(1.5f), f(3)));
        assertEquals(f(3), op(26, f(7.5f), f(2.5f)));
        // Float division by zero gives +Infinity, 0x7f800000, with no exception.
        assertEquals(0x7f800000L, op(26, f(1), f(0)));
        assertEquals(0b1000, op(31, 0b1100, 0b1010));
        assertEquals(0b1110, op(56, 0b1100, 0b1010));
        assertEquals(0b0110, op(57, 0b1100, 0b1010));

        // 10 / 0 throws inside its handler; execute prints it and goes on, so 1.0 / 0.0 gives
        // +Infinity and the later 3 + 4 still lands. This block ends on 66.
        final PrintStream err = System.err;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        final RegisterFile io;
        System.setErr(new PrintStream(printed, true));
        try {
            // Word 1 divides registers 2 and 3 (10 / 0), word 2 divides the doubles in 4 and 5
            // (1.0 / 0.0), and word 3 adds 6 and 7 (3 + 4); their results are stored to 194, 195
            // and 196 by words 3 to 5.
            io = run(new long[] {w(2, 3, 0, 0, 10), w(4, 5, 0, 18, 10), w(6, 7, 0, 22, 10),
                w(0, 0, 194, 25, 10), w(0, 0, 195, 0, 10), w(0, 0, 196, 66, 10),
                w(0, 0, 0, 0, 10)}, 2, 10, 3, 0, 4, d(1), 5, d(0), 6, 3, 7, 4);
        } finally {
            System.setErr(err);
        }
        // The failed integer division leaves 194 at 0.
        assertEquals(0, io.get(194));
        assertEquals(0x7ff0000000000000L, io.get(195));
        assertEquals(7, io.get(196));
        assertEquals(7, steps);
        assertEquals(66, ex.endCode);
        // Splitting on the message gives 2 pieces only when it was printed exactly once.
        assertEquals(2, printed.toString().split("ArithmeticException: / by zero", -1).length);
    }

    @Test
    void money() throws Exception {
        assertEquals(561, op(96, 123, 456)); // 1.23 * 4.56 = 5.6088
        // The second operand of opcode 97 counts as a plain number: 1.50 * 3 = 4.50, which is 450
        // cents.
        assertEquals(450, op(97, 150, 3));
        assertEquals(67, op(29, 200, 300)); // 2.00 / 3.00
        assertEquals(700, op(49, 7));
        assertEquals(13, op(14, d(0.125))); // 12.5 cents round up
        // 12345678901234567 cents reads as 123456789012345.67, which splits into the 8-byte words
        // "12345678", "9012345." and "67".
        final RegisterFile io = parts(12345678901234567L, 98, 88, 100);
        assertEquals(text("12345678"), io.get(194));
        assertEquals(text("9012345."), io.get(195));
        assertEquals(text("67"), io.get(196));

        // Options are operand 2's index: 0x200 money, bits 5-8 width 2, low bits the read offset.
        // "123.45" is laid out from byte 8 as 2 zero bytes, eight '0's and the text.
        final int opts = 0x200 | 2 << 5;
        // Word 1 prints from offset 16 and word 2 from offset 8 of the same text: bytes 8 and 9
        // are zero, 10 to 17 hold '0', and 18 to 23 hold "123.45", so 194 gets bytes 16 to 23 and
        // 195 gets bytes 8 to 15.
        final RegisterFile p = run(new long[] {w(2, opts | 16, 0, 0, 10),
            w(2, opts | 8, 0, 110, 10), w(0, 0, 0, 110, 10), w(0, 0, 194, 64, 10),
            w(0, 0, 195, 0, 10)}, 2, 12345);
        assertEquals(text("00123.45"), p.get(194));
        assertEquals(text("000000") << 16, p.get(195));
        // Printing 0 first on a new executor finds nothing cached.
        assertEquals(text("00000000"), run(new long[] {w(2, 8, 0, 0, 10), w(0, 0, 0, 110, 10),
            w(0, 0, 0, 0, 10), w(0, 0, 194, 64, 10), w(0, 0, 0, 0, 10)}, 2, 0).get(194));
        // Width 15 and ten digits run past the 32 bytes; the text is cut there.
        assertEquals(text("23456789"), run(new long[] {w(2, 15 << 5 | 24, 0, 0, 10),
            w(0, 0, 0, 110, 10), w(0, 0, 0, 0, 10), w(0, 0, 194, 64, 10), w(0, 0, 0, 0, 10)},
            2, 1234567890).get(194));
    }

    @Test
    void conversions() throws Exception {
        final long v = 0x1122334455667788L;
        assertEquals(d(3), op(32, 3));
        assertEquals(f(3), op(69, 3));
        // The low byte of 0x180 is 0x80, which sign-extends to -128.
        assertEquals(-128, op(34, 0x180));
        assertEquals(0x88, op(2, v));
        assertEquals(0x7788, op(3, v));
        assertEquals(0x55667788L, op(4, v));
        // Opcode 38 reverses all eight bytes of the word.
        assertEquals(0x8877665544332211L, op(38, v));
        assertEquals(0x030201, op(99, 0x010203));
        assertEquals('7', op(33, 7));
    }

    @Test
    void strings() throws Exception {
        assertEquals(text("0000beef"), op(17, 0xBEEF));
        assertEquals(text("890123"), op(55, -1234567890123L, 8));
        assertEquals(text("-42"), op(80, -42));
        // -1 read as unsigned is 18446744073709551615; only its first 8 characters fit in one
        // word.
        assertEquals(text("18446744"), op(81, -1));
        final RegisterFile io = parts(-1234567890123456789L, 46, 47, 48);
        assertEquals(text("-1234567"), io.get(194));
        assertEquals(text("89012345"), io.get(195));
        assertEquals(text("6789"), io.get(196));
        assertEquals(text("1235"), op(89, d(1234.56)));
        assertEquals(text("3.14"), op(37, d(3.14159)));
        assertEquals(5, op(35, text("hello")));
        assertEquals(text("defgh"), op(36, text("abcdefgh"), 3));
        assertEquals(d(12.5), op(39, text(" 12.5")));
        // The concatenation is cut at the word's 8 bytes, so "abc" + "defghij" keeps "abcdefgh".
        assertEquals(text("abcdefgh"), op(101, text("abc"), text("defghij")));
        assertEquals(text("xxx"), op(103, 'x', 3));
        assertEquals('2', op(61, text("79927398")));
        assertEquals('8', op(62, text("7992739")));
        assertEquals('9', op(63, text(" 9927398")));
    }

    @Test
    void selectionAndBranching() throws Exception {
        // TestSelect (condition EQ on 5 and b) picks 10 when equal, SelectOnFlag then the other.
        for (long b = 5; b <= 6; b++) {
            // The results of words 2 and 3 are stored to 194 and 195 by words 4 and 5; stalled
            // reports whether the EQ test on registers 2 and 3 held.
            final RegisterFile io = run(new long[] {w(2, 3, 0, 0, 10), w(4, 5, 0, 0, 10),
                w(0, 0, 0, 44, 1), w(4, 5, 0, 104, 10), w(0, 0, 194, 0, 10),
                w(0, 0, 195, 64, 10), w(0, 0, 0, 0, 10)}, 2, 5, 3, b, 4, 10, 5, 20);
            assertEquals(b == 5, ex.stalled);
            assertEquals(b == 5 ? 10 : 20, io.get(194));
            assertEquals(b == 5 ? 20 : 10, io.get(195));
        }
        // BOOL_SELECT takes three values: a nonzero first value picks the second, and zero picks
        // the third.
        assertEquals(10, op(83, 1, 10, 20));
        assertEquals(20, op(83, 0, 10, 20));
        // NULL_SELECT gives its first value unless that is 0, in which case it gives the second.
        assertEquals(5, op(111, 0, 5));
        assertEquals(3, op(111, 3, 5));

        // Word 4's condition sees (a, b) two words back (integer) or four back (double); when it
        // holds, the branch word skips the add of its own operand registers 4 and 5.
        final long[] block = {w(2, 3, 0, 0, 10), w(0, 0, 0, 0, 10), w(2, 3, 0, 0, 10),
            w(0, 0, 0, 0, 10), 0, br(2, 10) | w(4, 5, 0, 0, 0), w(0, 0, 0, 25, 10),
            w(0, 0, 0, 0, 10), w(0, 0, 194, 64, 10), w(0, 0, 0, 0, 10)};
        // The table fixes one case on each side for each condition; for example, condition 3 holds
        // on -7, 5 but not on 5, 5, and condition 8 holds when the first double is NaN.
        final long[][] cases = { // condition, a, b, taken
            {0, 0, 0, 1}, {10, 0, 0, 0},
            {1, 5, 5, 1}, {1, 5, 6, 0}, {2, 5, 6, 1}, {2, 5, 5, 0},
            {3, -7, 5, 1}, {3, 5, 5, 0}, {4, 5, 5, 1}, {4, 6, 5, 0},
            {5, d(1.5), d(2.5), 1}, {5, d(2.5), d(1.5), 0}, {6, d(2.5), d(2.5), 1},
            {6, d(2.5), d(-1), 0}, {7, d(2.5), d(2.5), 1}, {7, d(0.5), d(2.5), 0},
            {8, d(Double.NaN), d(1), 1}, {8, d(1), d(1), 0}};
        for (final long[] c : cases) {
            block[4] = w(0, 0, 0, 0, (int) c[0]);
            final RegisterFile io = run(block, 2, c[1], 3, c[2], 4, 30, 5, 12);
            final String name = "condition " + c[0] + " on " + c[1] + ", " + c[2];
            // When the branch is not taken, the add in word 6 sums registers 4 and 5, 30 + 12 =
            // 42, which word 8 stores to 194, and all ten words run; when taken, word 6 is
            // skipped, 194 stays 0 and nine words run.
            assertEquals(c[3] == 1 ? 0 : 42, io.get(194), name);
            assertEquals(c[3] == 1 ? 9 : 10, steps, name);
        }

        // A backward branch: 194 + 5 lands in 194; the loop repeats while 194 read 0 beforehand.
        final RegisterFile io = run(new long[] {w(0, 0, 0, 0, 10), w(194, 400, 0, 0, 10),
            w(194, 0, 0, 25, 10), w(0, 0, 0, 0, 10), w(0, 0, 194, 0, 1), br(-4, 10),
            w(0, 0, 0, 64, 10), w(0, 0, 0, 0, 10)}, 400, 5);
        // The loop makes two passes, 0 + 5 = 5 and then 5 + 5 = 10; six words run, five more after
        // the branch back to word 1, and two to finish, 13 steps in all.
        assertEquals(10, io.get(194));
        assertEquals(13, steps);

        // A condition on the block's first word looks back before the block without failing.
        assertEquals(7, run(new long[] {w(2, 3, 0, 0, 1), w(0, 0, 0, 25, 10), w(0, 0, 0, 0, 10),
            w(0, 0, 194, 64, 10), w(0, 0, 0, 0, 10)}, 2, 3, 3, 4).get(194));
    }

    @Test
    void random() throws Exception {
        final long[] block = {w(2, 0, 0, 0, 10), w(0, 0, 0, 54, 10), w(0, 0, 0, 41, 10),
            w(0, 0, 194, 41, 10), w(0, 0, 195, 64, 10), w(0, 0, 196, 0, 10)};
        // Seeding with 42 stores 42 in 194 and the two following draws in 195 and 196; a second
        // run with the same seed repeats both draws.
        final RegisterFile first = run(block, 2, 42);
        final RegisterFile again = run(block, 2, 42);
        assertEquals(42, first.get(194));
        assertEquals(first.get(195), again.get(195));
        assertEquals(first.get(196), again.get(196));
        assertNotEquals(first.get(195), first.get(196));
        for (int i = 0; i < 20; i++) {
            // Each of 20 draws from RAND_RANGE(-3, 4) must fall within -3 inclusive to 4
            // exclusive.
            final long r = op(42, -3, 4);
            assertTrue(r >= -3 && r < 4, "" + r);
        }
    }

    @Test
    void packing() throws Exception {
        // SetLimit, then (register, width) pairs up to three words before PackBytes.
        final RegisterFile io = run(new long[] {w(0, 0, 0, 0, 10), w(0, 0, 0, 72, 10),
            w(2, 1, 0, 0, 10), w(3, 2, 0, 0, 10), w(4, 4, 0, 0, 10), w(0, 0, 0, 0, 10),
            w(0, 0, 0, 0, 10), w(0, 0, 0, 109, 10), w(0, 0, 0, 0, 10), w(0, 0, 194, 64, 10),
            w(0, 0, 0, 0, 10)}, 2, 0x11, 3, 0x2233, 4, 0x44556677);
        // From the low byte up: 0x11 (1 byte), 0x2233 as 33 22, and 0x44556677 as 77 66 55 44;
        // that is 7 bytes, so the top byte stays 0.
        assertEquals(0x0044556677223311L, io.get(194));

        // Three 8-byte pairs: the first word now, the other two carried into the next two packs.
        final long[] words = {0x1111111111111111L, 0x2222222222222222L, 0x3333333333333333L};
        final RegisterFile carried = run(new long[] {w(0, 0, 0, 0, 10), w(0, 0, 0, 72, 10),
            w(2, 8, 0, 0, 10), w(3, 8, 0, 0, 10), w(4, 8, 0, 0, 10), w(0, 0, 0, 0, 10),
            w(0, 0, 0, 0, 10), w(0, 0, 0, 109, 10), w(0, 0, 0, 0, 10), w(0, 0, 194, 0, 10),
            w(0, 0, 0, 0, 10), w(0, 0, 0, 109, 10), w(0, 0, 0, 0, 10), w(0, 0, 195, 0, 10),
            w(0, 0, 0, 109, 10), w(0, 0, 0, 0, 10), w(0, 0, 196, 64, 10), w(0, 0, 0, 0, 10)},
            2, words[0], 3, words[1], 4, words[2]);
        assertEquals(words[0], carried.get(194));
        assertEquals(words[1], carried.get(195));
        assertEquals(words[2], carried.get(196));
    }

    @Test
    void disassembly() {
        final long mul = w(2, 3, 194, 93, 0);
        // The line shows address 00010, operands 002 003 0c2 (194), opcode 5d (93) and condition
        // 0; the trailing @0000f is one less than the address.
        assertEquals("00010 :  002   003   0c2  5d 0=any      mul_int64 @0000f",
            Disassembler.formatLine(0x10, mul));
        // A branch prints its raw fields, so the offset's bits show up in operand 3 (fff) and the
        // opcode (7d); the line ends with the target 0x20 - 3 = 0x1d.
        assertEquals("00020 :  000   000   fff  7d 1=eq_int64 0001d",
            Disassembler.formatLine(0x20, br(-3, 1)));
        assertEquals("00000 :  000   000   000  02 0=any     00002",
            Disassembler.formatLine(0, br(2, 0)));
        // Opcode 127 prints no mnemonic, and condition a is named socket_fifo_overflow.
        assertEquals("00005 :  001   002   003  7f a=socket_fifo_overflow           ",
            Disassembler.formatLine(5, w(1, 2, 3, 127, 10)));
        // Condition 11 prints "b=" with no name after it.
        assertEquals("00005 :  001   002   003  5d b=         mul_int64 @00004",
            Disassembler.formatLine(5, w(1, 2, 3, 93, 11)));
        // The exception's text puts its second argument, 3, in brackets and then formats the word
        // at address 5.
        assertEquals("Internal error. Execution context: [3] "
            + "00005 :  002   003   0c2  5d 0=any      mul_int64 @00004"
            + ": java.lang.ArithmeticException: x",
            new InternalErrorException(new ArithmeticException("x"), 3, 5, mul).toString());
    }
}
