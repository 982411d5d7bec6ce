package trace;

public abstract class Sizes {
  /**
   * Computes the size of a numeric, non-string instruction.
   *
   * @param insn instruction
   * @return the size
   */
  public static int computeSize(final Insn insn) {
    // Checked only when assertions are enabled.
    assert insn.isNumeric() && !insn.isString();
    // Three fields give 5.
    return insn.getFieldCount() + 2;
  }

  public static int computeStringSize(final Insn insn) {
    assert insn.isString();
    // string instructions have a fixed size
    return 2;
  }
}
