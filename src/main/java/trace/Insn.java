/*
 * Maps each opcode of the emulator's handler table to a constant that carries how many operand
 * values it reads and whether it works on text, and looks instructions up by opcode. A static
 * array indexed by opcode is filled from values() when the class loads, so fromOpcode and all see
 * every constant without further setup. getLength hands the constant to Sizes and picks the string
 * or numeric size computation by the text flag.
 */
package trace;

/**
 * One constant per instruction of the emulator's handler table, named as in opcodes.Opcode where a
 * name fits. Every instruction takes its operands from the word just before it, so it has no pre
 * or post operands.
 */
public enum Insn {
  LOAD8(2, 1, false),
  LOAD16(3, 1, false),
  LOAD32(4, 1, false),
  BUILD_TABLE(10, 2, false),
  BUILD_TABLE_KEY(11, 2, false),
  LOAD_FOUR_WORDS(12, 1, false),
  SET_TIMESTAMP(13, 1, false),
  NUMBER_TO_MONEY(14, 1, false),
  HEX_TO_STR(17, 1, true),
  DIV_INT64(18, 2, false),
  SUB_INT64(19, 2, false),
  MUL_DBL(20, 2, false),
  SUB_DBL(21, 2, false),
  DIV_DBL(22, 2, false),
  MUL_FLT(24, 2, false),
  ADD_INT64(25, 2, false),
  DIV_FLT(26, 2, false),
  ADD_DBL(27, 2, false),
  DIV_MONEY(29, 2, false),
  ADD_FLT(30, 2, false),
  BIT_AND(31, 2, false),
  INT64_TO_FLOAT64(32, 1, false),
  NUM_TO_CHAR(33, 1, true),
  INT08_TO_INT64(34, 1, false),
  STR_LENGTH(35, 1, true),
  MID_STR(36, 2, true),
  DOUBLE_TO_STR2(37, 1, true),
  REVERSE_BYTES(38, 1, false),
  STR_TO_FLOAT64(39, 1, true),
  NEXT_RAND(41, 0, false),
  RAND_RANGE(42, 2, false),
  GET_NANOTIME(43, 0, false),
  TEST_SELECT(44, 2, false),
  INT64_TO_STR_00_07(46, 1, true),
  INT64_TO_STR_08_15(47, 1, true),
  INT64_TO_STR_16_31(48, 1, true),
  INT64_TO_MONEY(49, 1, false),
  RAND_SEED(54, 1, false),
  NUM_TO_STR(55, 2, true),
  BIT_OR(56, 2, false),
  BIT_XOR(57, 2, false),
  SUB_FLT(58, 2, false),
  CHECK_DIGIT(61, 1, true),
  CHECK_DIGIT_NUL(62, 1, true),
  CHECK_DIGIT_BLANK(63, 1, true),
  SCHEDULE_TIMER(68, 2, false),
  INT64_TO_FLOAT32(69, 1, false),
  SET_NANOTIME(70, 1, false),
  IOCTL(71, 2, false),
  SET_LIMIT(72, 0, false),
  LOG_MESSAGE_NEXT(75, 2, true),
  LOG_MESSAGE(77, 2, true),
  INT64_TO_STR(80, 1, true),
  UINT64_TO_STR(81, 1, true),
  MOD_INT64(82, 2, false),
  BOOL_SELECT(83, 3, false),
  MONEY_TO_STR_08_15(88, 1, true),
  DOUBLE_TO_STR0(89, 1, true),
  MUL_INT64(93, 2, false),
  MUL_MONEY(96, 2, false),
  MUL_MONEY_NUM(97, 2, false),
  MONEY_TO_STR_00_07(98, 1, true),
  REVERSE_BYTES_NZ(99, 1, false),
  MONEY_TO_STR_16_31(100, 1, true),
  STR_CONCAT(101, 2, true),
  FLUSH_TIMESTAMP(102, 0, false),
  FILL_BYTES(103, 2, true),
  SELECT_ON_FLAG(104, 2, false),
  PACK_BYTES(109, 2, false),
  PRINTF_DECIMAL_INTEGER(110, 2, true),
  NULL_SELECT(111, 2, false);

  /**
   * 128 slots cover every opcode listed here, the largest being 111; the fill loop below
   * overwrites, so if two constants shared an opcode the one declared later would keep the slot.
   */
  private static final Insn[] BY_OPCODE = new Insn[128];
  static {
    for (final Insn insn : values()) {
      BY_OPCODE[insn.opcode] = insn;
    }
  }

  private final int opcode;
  private final int fieldCount;
  private final boolean string;

  Insn(final int opcode, final int fieldCount, final boolean string) {
    this.opcode = opcode;
    this.fieldCount = fieldCount;
    this.string = string;
  }

  /**
   * Indexed by opcode; opcodes with no instruction hold null. Returns a fresh copy on each call.
   */
  public static Insn[] all() {
    // Cloning means a caller that writes into the returned array cannot change the lookup table.
    return BY_OPCODE.clone();
  }

  public static Insn fromOpcode(final int opcode) {
    // The range check makes negative or too-large opcodes yield the same null as an unused slot,
    // so both end in one exception; 15, for example, is in range but has no constant and throws
    // with the message "15".
    final Insn insn = opcode >= 0 && opcode < BY_OPCODE.length ? BY_OPCODE[opcode] : null;
    if (insn == null) {
      throw new IllegalArgumentException(Integer.toString(opcode));
    }
    return insn;
  }

  public String getMnemonic() {
    // The mnemonic is the constant's name lowercased, so MUL_INT64 prints as mul_int64.
    return name().toLowerCase();
  }

  /**
   * The number of operand values the instruction reads.
   */
  public int getFieldCount() {
    return fieldCount;
  }

  public int getLength() {
    // Both size computations are given the constant itself; the text flag alone picks which one
    // runs.
    return string ? Sizes.computeStringSize(this) : Sizes.computeSize(this);
  }

  public int preOperandCount() {
    return 0;
  }

  public int postOperandCount() {
    return 0;
  }

  public boolean isNumeric() {
    return !string;
  }

  public boolean isString() {
    return string;
  }
}
