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
    // Reduces to field count + 2; three fields give 5.
    return 0
        + 1
        + insn.getFieldCount() - 1
        + 1
        + 1
        ;
  }

  public static int computeStringSize(final Insn insn) {
    assert insn.isString();
    // string instructions have a fixed size
    return 2;
  }
}
