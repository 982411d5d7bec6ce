/*
 * Type kinds, each with a bit set of flags that the is-methods test; a test passes only when all
 * of its bits are present.
 */
package types;

public enum Kind {
  UNDEFINED(0),
  ADAPTER(1 << 1),
  ANY(-1),
  ARRAY(1 << 1 | 1 << 2),
  STRING(1 << 1 | 1 << 2),
  CHARACTER(1 << 0 | 1 << 3 | 1 << 4),
  BOOLEAN(1 << 0),
  ENUM(1 << 9),
  FLOAT32(1 << 0 | 1 << 3 | 1 << 6),
  FLOAT64(1 << 0 | 1 << 3 | 1 << 6),
  MONEY(1 << 0 | 1 << 3 | 1 << 8),
  INT08(1 << 0 | 1 << 3 | 1 << 4),
  INT16(1 << 0 | 1 << 3 | 1 << 4),
  INT32(1 << 0 | 1 << 3 | 1 << 4),
  INT64(1 << 0 | 1 << 3 | 1 << 4),
  UINT08(1 << 0 | 1 << 3 | 1 << 4 | 1 << 7),
  UINT16(1 << 0 | 1 << 3 | 1 << 4 | 1 << 7),
  UINT32(1 << 0 | 1 << 3 | 1 << 4 | 1 << 7),
  UINT64(1 << 0 | 1 << 3 | 1 << 4 | 1 << 7),
  TIMESTAMP(1 << 0 | 1 << 3 | 1 << 4),
  NULL(1 << 0),
  STREAM(1 << 1),
  TUPLE(1 << 1),
  COLLECTION(1 << 1),
  MATRIX(1 << 1 | 1 << 5),
  VECTOR(1 << 1 | 1 << 5),
  UNION(1 << 1),
  VOID(1 << 0);

  private final String lowerName;
  private final int flags;

  Kind(final int flags) {
    lowerName = name().toLowerCase();
    this.flags = flags;
  }

  String getLowerName() {
    return lowerName;
  }

  /**
   * Needs every mask bit: INT32 (bits 0, 3 and 4) passes isIntegral but fails isFloat, which also
   * needs bit 6.
   */
  private boolean hasFlag(final int mask) {
    return (flags & mask) == mask;
  }

  /**
   * Bits 1 and 2 together hold only for ARRAY, STRING and ANY, whose -1 sets every bit;
   * UNDEFINED's 0 fails every test.
   */
  boolean isIndirect() {
    return hasFlag(1 << 1 | 1 << 2);
  }

  boolean isComposite() {
    return hasFlag(1 << 1);
  }

  boolean isFloat() {
    return hasFlag(1 << 0 | 1 << 3 | 1 << 6);
  }

  boolean isIntegral() {
    return hasFlag(1 << 0 | 1 << 3 | 1 << 4);
  }

}
