/*
 * Runs blocks of 64-bit instruction words as a pipeline over a RegisterFile and Memory. At each
 * step, execute commits any result that is due and stops if the previous step held an end opcode.
 * It then records the word's operand indices and resolved values in a 1024-step ring and evaluates
 * the word's condition to arm the next step. For non-branch words it calls the OpHandler
 * registered for the opcode. Handlers read earlier ring records through longsAt and intsAt and
 * return values through reply, which lands them two steps later. State meant for the next step
 * lives in two-entry arrays indexed by step modulo 2.
 */
package emulator;

import disasm.Bits;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import memory.Region;
import trace.Condition;
import trace.Insn;
import types.MoneyType;
import util.BitFlags;
import wire.WireUtil;

/**
 * Executes instruction blocks.
 */
public class InstructionExecutor {
    /**
     * Indexed by opcode; an opcode with no entry does nothing when executed. Opcode 75 shares the
     * instance registered for 77, while 10 and 11 each get their own BuildTable.
     */
    private static final OpHandler[] handlers =
            new OpHandler[Insn.all().length];

    static {
        handlers[93] = new MulInt64();
        handlers[82] = new ModInt64();
        handlers[24] = new MulFloat();
        handlers[55] = new NumToStr();
        handlers[18] = new DivInt64();
        handlers[22] = new DivDouble();
        handlers[26] = new DivFloat();
        handlers[57] = new BitXor();
        handlers[20] = new MulDouble();
        handlers[25] = new AddInt64();
        handlers[56] = new BitOr();
        handlers[19] = new SubInt64();
        handlers[27] = new AddDouble();
        handlers[58] = new SubFloat();
        handlers[21] = new SubDouble();
        handlers[29] = new DivMoney();
        handlers[30] = new AddFloat();
        handlers[17] = new HexToStr();
        handlers[103] = new FillBytes();
        handlers[88] = new MoneyToStr08();
        handlers[32] = new ToDoubleBits();
        handlers[89] = new DoubleToStr0();
        handlers[31] = new BitAnd();
        handlers[35] = new StrLen();
        handlers[36] = new MidStr();
        handlers[37] = new DoubleToStr2();
        handlers[34] = new Sext8ToInt64();
        handlers[44] = new TestSelect();
        handlers[104] = new SelectOnFlag();
        handlers[39] = new StrToDouble();
        handlers[43] = new GetNanotime();
        handlers[70] = new SetNanotimeOp();
        handlers[2] = new Load8();
        handlers[3] = new Load16();
        handlers[4] = new Load32();
        handlers[80] = new Int64ToStr();
        handlers[69] = new Int64ToFloat();
        handlers[41] = new NextRand();
        handlers[42] = new RandRange();
        handlers[38] = new ReverseBytes();
        handlers[33] = new NumToChar();
        handlers[46] = new Int64ToStr00();
        handlers[47] = new Int64ToStr08();
        handlers[48] = new Int64ToStr16();
        handlers[61] = new CheckDigit();
        handlers[62] = new CheckDigitNul();
        handlers[63] = new CheckDigitBlank();
        handlers[83] = new BoolSelect();
        handlers[49] = new Int64ToMoney();
        handlers[101] = new StringWrite();
        handlers[81] = new Uint64ToStr();
        handlers[54] = new RandSeed();
        handlers[77] = new LogMessage();
        handlers[68] = new ScheduleTimerOp();
        handlers[71] = new Ioctl();
        handlers[75] = handlers[77];
        handlers[14] = new NumberToMoney();
        handlers[10] = new BuildTable();
        handlers[102] = new FlushTimestamp();
        handlers[13] = new SetTimestamp();
        handlers[11] = new BuildTable();
        handlers[12] = new LoadFourWords();
        handlers[96] = new MulMoney();
        handlers[97] = new MulMoneyNum();
        handlers[98] = new MoneyToStr00();
        handlers[99] = new ReverseBytesNz();
        handlers[100] = new MoneyToStr16();
        handlers[109] = new PackBytes();
        handlers[72] = new SetLimit();
        handlers[110] = new PrintfDecimal();
        handlers[111] = new NullSelect();
    }

    /**
     * Operands hold raw bits: a double uses all 64 bits, a float the low 32.
     */
    static double diffDouble(long[] operands) {
        return Double.longBitsToDouble(operands[0]) -
            Double.longBitsToDouble(operands[1]);
    }
    static float diffFloat(long[] operands) {
        return Float.intBitsToFloat((int) operands[0]) -
            Float.intBitsToFloat((int) operands[1]);
    }
    static long diffLong(long[] operands) {
        return operands[0] - operands[1];
    }

    /**
     * Tests the sign of first minus second against cond: zero satisfies EQ and LTE, negative
     * satisfies LT, LTE and NEQ, and positive satisfies only NEQ. With 3.0 and 5.0 the difference
     * is -2.0, so LT holds and EQ does not. A NaN difference falls to the last branch, where only
     * NEQ holds.
     */
    private boolean isDoubleCondition(
            long[] operands, int cond) {
        final double result = diffDouble(operands);
        if (result == 0) {
            return cond == Condition.EQ_DBL.getCode() ||
                    cond == Condition.LTE_DBL.getCode();
        }
        if (result < 0) {
            return cond == Condition.LT_DBL.getCode() ||
                    cond == Condition.LTE_DBL.getCode() ||
                    cond == Condition.NEQ_DBL.getCode();
        } else {
            return cond == Condition.NEQ_DBL.getCode();
        }
    }

    /**
     * Same sign test for 64-bit integers. The subtraction wraps on overflow, and the result
     * follows the wrapped sign.
     */
    private boolean isLongCondition(
            long[] operands, int cond) {
        final long result = diffLong(operands);
        if (result == 0) {
            return cond == Condition.EQ_INT64.getCode() ||
                    cond == Condition.LTE_INT64.getCode();
        }
        if (result < 0) {
            return cond == Condition.LT_INT64.getCode() ||
                    cond == Condition.LTE_INT64.getCode() ||
                    cond == Condition.NEQ_INT64.getCode();
        } else {
            return cond == Condition.NEQ_INT64.getCode();
        }
    }

    final int opcode() {
        return Bits.opcode(currentWord);
    }

    final int nextOpcode() {
        return Bits.opcode(nextWord);
    }

    private int currentCondition() {
        return Bits.conditionCode(currentWord);
    }

    int lastFrom = -1;
    int lastTo   = -1;
    int lastLength;
    int[] targets;

    /**
     * Renders text for display. Backspace, tab, newline, form feed, carriage return and NUL become
     * two-character backslash escapes, and other characters below 0x20 become '.'. Everything
     * else, backslash included, is copied as is, so a tab between a and b becomes a, backslash, t,
     * b.
     */
    String escapeString(String text) {
        StringBuilder b = new StringBuilder(text.length() * 2);
        for (int i=0; i<text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\b':
                    b.append("\\b");
                    break;
                case '\t':
                    b.append("\\t");
                    break;
                case '\n':
                    b.append("\\n");
                    break;
                case '\f':
                    b.append("\\f");
                    break;
                case '\r':
                    b.append("\\r");
                    break;
                case '\0':
                    b.append("\\0");
                    break;
                default:
                    if (c < 0x20) {
                        b.append('.');
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }

    /**
     * Operand records are kept per step modulo this length, so longsAt and intsAt can look back at
     * most 1023 steps; looking back past the first step reads the ring's last records.
     */
    private static final int RING_BUFFER_LEN = 1024;
    /**
     * Per step, the three operand fields of the word and the register values they resolved to,
     * read back through intsAt and longsAt.
     */
    private final int[][] operandIndices =
            new int[RING_BUFFER_LEN][3];
    private final long[][] operandValues =
            new long[RING_BUFFER_LEN][3];

    /**
     * Delayed results. slotKinds marks, per step modulo SLOT_BUFFER_LEN, the opcode that produced
     * a pending value, and slotValues holds that value in the opcode's row, so opcodes must be
     * below 128. A kind of 0 means nothing is due.
     */
    private final int[] slotKinds = new int[SLOT_BUFFER_LEN];
    private final long[][] slotValues =
            new long[128][SLOT_BUFFER_LEN];

    /**
     * State handed from one step to the next, indexed by step modulo 2: a pending position skip, a
     * pending end opcode, and whether a branch word at that step may be taken.
     */
    private final int[] pendingSkip = new int[2];
    private final int[] pendingEnd = new int[2];
    private final BitFlags armedSteps = new BitFlags(1);

    TableState pendingRead;
    final int[][] cachedArgs = new int[256][];
    final String[] strings = new String[256];

    final Memory memory;
    private final ByteBuffer scratch = WireUtil.allocateBuffer(8);

    private long currentWord;
    long nextWord;
    long previousWord;

    boolean stalled;
    long cycles;
    long lastIndex = -1;
    int pendingDepth;

    int step;
    private int position;
    int endCode;
    int packLimit;
    private boolean readPending;

    final CacheEntry printfCache = new CacheEntry();
    final RegisterFile io;

    public InstructionExecutor(RegisterFile io, Memory memory) {
        this.io = io;
        this.memory = memory;
    }

    final int moneyScale() {
        return MoneyType.powerOfTen(precision());
    }

    private int intForOperand(int index) {
        return io.offset(hasFlag(index) ? (int)io.get(index) : index);
    }

    /**
     * Reads an operand's register value, following one level of indirection when bit 11 is set.
     */
    long longForOperand(int index) {
        return io.get(hasFlag(index) ? (int)io.get(index) : index);
    }

    private long[] longsForOperand(int index) {
        return io.array(hasFlag(index) ? (int)io.get(index) : index);
    }

    /**
     * Writes follow the same indirection, except for slot kind 77, whose index is used as given
     * even with bit 11 set.
     */
    private void setOperand(int index, long value) {
        final int kind = slotKind();
        assert kind != 0;
        io.set(hasFlag(index) && kind != 77 ?
                (int)io.get(index) : index, value);
    }

    /**
     * Treats value as unscaled digits with precision() decimal places; for example, 12345 at
     * precision 2 gives "123.45".
     */
    String formatDecimal(long value) {
        return BigDecimal.valueOf(value, precision()).toPlainString();
    }

    final int precision() {
        return memory.getPrecision();
    }

    /**
     * Starts at blockStartIndex with step 0 and returns the final step plus one. A three-word
     * block with no end opcode runs steps 0 to 2 and returns 4, while an end opcode at step 0
     * stops the loop at step 1 and returns 2. Any Throwable is wrapped with the step, the offset
     * from the start and the current word.
     */
    public int execute(
            long[] block, int blockStartIndex, CycleCounter cycleCounter)
            throws InternalErrorException {
        step = 0;
        position = blockStartIndex;
        try {
            endCode = 0;
            for (; position < block.length; position++, step++) {
                // A branch taken on the previous step moves position here, on top of the loop's
                // own increment.
                position += takeSkip();

                currentWord = block[position];
                nextWord = position + 1 < block.length ? block[position + 1] : 0;
                // The result due at this step is committed before this word's operands are
                // decoded, so the decoded values include it.
                updateSlots();
                // A 64, 65 or 66 recorded one step earlier ends the block here. This happens after
                // this word's delayed result is committed but before it is decoded. endCode
                // keeps that opcode, or is 0 when the block runs off the end.
                if (takeEnd()) {
                    break;
                }
                decodeOperands();
                advanceState();

                recordEnd();

                if (!isBranchWord()) {
                    final OpHandler handler = handlers[opcode()];
                    if (handler != null) {
                        // A failing handler is printed and skipped, and execution continues with
                        // the next word.
                        try {
                            handler.apply(this, cycleCounter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                previousWord = currentWord;
            }

            armedSteps.clearAll();
            return step + 1;
        } catch (Throwable e) {
            throw new InternalErrorException(e, step, position - blockStartIndex,
                currentWord);
        }
    }

    /**
     * Words with the flag bit set are branches. They are never dispatched to a handler, have no
     * third operand decoded, and can only jump.
     */
    private boolean isBranchWord() {
        return Bits.isFlagSet(currentWord);
    }

    // Opcodes 64-66 end the block one instruction later.
    private boolean isBlockEnd() {
        if (isBranchWord()) {
            return false;
        }
        final int opcode = opcode();
        return opcode == 64 ||
            opcode == 65 ||
            opcode == 66;
    }

    private int takeSkip() {
        final int skip = pendingSkip[step % 2];
        if (skip != 0) {
            pendingSkip[step % 2] = 0;
        }
        return skip;
    }

    private boolean takeArmed() {
        if (armedSteps.isSet(step % 2))
        {
            disarm();
            return true;
        }
        return false;
    }

    private boolean takeEnd() {
        endCode = pendingEnd[step % 2];
        if (endCode != 0) {
            pendingEnd[step % 2] = 0;
            return true;
        }
        return false;
    }

    /**
     * Resolves the word's operand fields into register values for this step's ring slot. For
     * opcode 3 the second value is not read, so that cell keeps what an earlier step left there.
     * Branch words leave the third index and value untouched.
     */
    private void decodeOperands() {
        final int operand1 = Bits.firstField(currentWord);
        final int operand2 = Bits.secondField(currentWord);
        final int slot = step % RING_BUFFER_LEN;
        operandValues[slot][0] =
                longForOperand(operand1);
        operandIndices[slot][0] = operand1;
        if (opcode() != 3) {
            operandValues[slot][1] =
                    longForOperand(operand2);
        }
        operandIndices[slot][1] = operand2;
        if (!isBranchWord()) {
            final int operand3 = Bits.thirdField(currentWord);
            operandValues[slot][2] =
                    longForOperand(operand3);
            operandIndices[slot][2] = operand3;
        }
    }

    /**
     * A word whose condition holds arms the next step. A non-branch word then drops its own arm. A
     * branch word consumes its arm and, if it was armed, queues a skip so the next fetch is at
     * this word's position plus its signed offset: offset 3 at position 10 resumes at 13, and
     * offset 1 continues normally.
     */
    private void advanceState() {
        if (shouldStall()) {
            armNextStep();
        }
        if (!isBranchWord()) {
            disarm();
        }
         else if (takeArmed()) {
            final int offset = Bits.signedOffset(currentWord);
            // Schedule skipping the next offset # of instructions.
            assert pendingSkip[(step + 1) % 2] == 0;
            pendingSkip[(step + 1) % 2] = offset - 1;
        }
    }

    private void armNextStep() {
        final int slot = (step + 1) % 2;
        assert !armedSteps.isSet(slot);
        armedSteps.set(slot);
    }

    private void recordEnd() {
        if (isBlockEnd()) {
            pendingEnd[(step + 1) % 2] = opcode();
        }
    }

    private boolean hasSlot() {
        return slotKinds[step % SLOT_BUFFER_LEN] != 0;
    }

    private long slotValue() {
        final int kind = slotKind();
        assert kind != 0;
        return slotValues[kind][step % SLOT_BUFFER_LEN];
    }

    private int slotKind() {
        return slotKinds[step % SLOT_BUFFER_LEN];
    }

    void reply(double value) {
        reply(Double.doubleToLongBits(value));
    }

    void reply(float value) {
        reply(0xFFFFFFFFL & Float.floatToIntBits(value));
    }

    /**
     * Schedules value for step + slotOffset + 2, tagged with the current opcode. updateSlots
     * writes it when that step runs, into the third operand of the word being executed at that
     * point.
     */
    void storeSlot(int slotOffset, long value) {
        final int op = opcode();
        final int slot = step + slotOffset + 2;
        slotValues[op][slot % SLOT_BUFFER_LEN] = value;
        slotKinds[slot % SLOT_BUFFER_LEN] = op;
    }

    void reply(long value) {
        storeSlot(0, value);
    }

    private void disarm() {
        armedSteps.clear(step % 2);
    }

    /**
     * Reads the long's 8 bytes, in the scratch buffer's byte order, as a NUL-terminated Latin-1
     * string of at most 8 characters. Bytes after the first zero are ignored.
     */
    String decodeString(long data) {
        scratch.clear();
        scratch.putLong(data);
        scratch.flip();
        byte[] bytes = new byte[8];
        scratch.get(bytes);
        int length = 0;
        while (length < 8 && bytes[length] != 0) {
            length++;
        }
        return new String(bytes, 0, length, WireUtil.LATIN1);
    }

    /**
     * back counts steps before the current one, with 0 meaning the current step. floorMod keeps
     * the index in range even when back exceeds step.
     */
    long[] longsAt(int back) {
        return operandValues[Math.floorMod(step - back, RING_BUFFER_LEN)];
    }

    int[] intsAt(int back) {
        return operandIndices[Math.floorMod(step - back, RING_BUFFER_LEN)];
    }

    /**
     * Bit 11 marks an indirect operand: the register at that index, flag included, holds the index
     * actually used.
     */
    private boolean hasFlag(int operand) {
        return (operand & (1 << 11)) != 0;
    }

    /**
     * Finishes the table read held in pendingRead, which must be set on entry. It finds the key's
     * row in memory data and copies (width + 1) * 4 longs from there into the destination register
     * array at its offset; width 3 copies 16 longs. The row index is kept in lastIndex, and
     * pendingRead is cleared.
     */
    private boolean completeRead() {
        assert pendingRead != null;
        final Table table = memory.getTable(pendingRead.tableId);
        final int rowIndex = table.lookup(memory.getData(), pendingRead.key);
        System.arraycopy(memory.getData(), rowIndex,
            longsForOperand(pendingRead.destination), intForOperand(pendingRead.destination),
            (table.width + 1) * 4);
        lastIndex = rowIndex;
        pendingRead = null;
        return true;
    }

    /**
     * Applies the value due at this step, if any, to the register named by this word's third
     * field. Kind 77 forces bit 11 on, so setOperand writes to that flagged index directly. The
     * kind is then cleared so the value is applied only once.
     */
    private void updateSlots() {
        if (!hasSlot()) {
            return;
        }
        assert !isBranchWord();
        final long value = slotValue();
        int operand = Bits.thirdField(currentWord);
        if (slotKind() == 77) {
            operand |= (1 << 11);
        }
        assert operand >= Region.INPUT.getStart() + Region.INPUT.getSize() :
                "" + operand;
        setOperand(operand, value);
        slotKinds[step % SLOT_BUFFER_LEN] = 0;
    }

    /**
     * Evaluates the current word's condition code. ANY always arms the next step. Integer
     * comparisons use the operand values recorded two steps back, and double comparisons use those
     * recorded four steps back. The memory-read condition completes the pending table read when
     * readPending is false, and never arms.
     */
    final boolean shouldStall() {
        final int conditionCode =
            currentCondition();
        switch (Condition.fromCode(conditionCode)) {
            case ANY:
                return true;
            case EQ_INT64:
            case LTE_INT64:
            case LT_INT64:
            case NEQ_INT64:
                return isLongCondition(longsAt(2), conditionCode);
            case EQ_DBL:
            case LTE_DBL:
            case LT_DBL:
            case NEQ_DBL:
                return isDoubleCondition(longsAt(4), conditionCode);
            case MEM_READ_NOT_COMPLETE:
                if (!readPending) {
                    if (completeRead()) {
                        readPending = false;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    private static final int SLOT_BUFFER_LEN = RING_BUFFER_LEN + 2;
}
