/*
 * Maps the 4-bit condition field of an instruction to named conditions with codes 0 to 10.
 */
package trace;

public enum Condition {
  ANY(0),
  EQ_INT64(1),
  NEQ_INT64(2),
  LT_INT64(3),
  LTE_INT64(4),
  LT_DBL(5),
  LTE_DBL(6),
  EQ_DBL(7),
  NEQ_DBL(8),
  MEM_READ_NOT_COMPLETE(9),
  SOCKET_FIFO_OVERFLOW(10);
  private final int code;

  public static Condition[] copyValues() {
    return values().clone();
  }

  /**
   * Linear search by code; an unmatched code throws with the code in binary as the message, e.g.
   * 12 gives "1100".
   */
  public static Condition fromCode(final int code) {
    for (final Condition condition : copyValues()) {
      if (condition.code == code) {
        return condition;
      }
    }
    throw new IllegalArgumentException(Integer.toBinaryString(code));
  }

  Condition(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  public String getLowerName() {
    return name().toLowerCase();
  }
}
