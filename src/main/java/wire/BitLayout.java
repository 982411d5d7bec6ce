/*
 * Declares two chains of bit fields and a one-byte checksum. The first chain begins with a 1-bit
 * field at bit 0, then an 8-bit hash field, 32 eight-bit fields c00 to c31, then src and id, each
 * built from the field before it. The second chain restarts at bit 0 with its own c00 to c31 and
 * ends with code. Two arrays list each chain, and byte counts come from where the last field of
 * each chain ends. checksum stands apart and works on any byte array.
 */
package wire;

public class BitLayout {
	/**
	 * Bit 0 of the first chain, one bit wide; every later field of that chain is built from this
	 * one through its predecessors.
	 */
	private static final bits.BitField ONE = new bits.BitField("one", 0, 1);
	private static final bits.BitField HASH = new bits.BitField("hash", ONE, 8);
	private static final bits.BitField LOW_00 = new bits.BitField("c00", HASH, 8);
	private static final bits.BitField LOW_01 = new bits.BitField("c01", LOW_00, 8);
	private static final bits.BitField LOW_02 = new bits.BitField("c02", LOW_01, 8);
	private static final bits.BitField LOW_03 = new bits.BitField("c03", LOW_02, 8);
	private static final bits.BitField LOW_04 = new bits.BitField("c04", LOW_03, 8);
	private static final bits.BitField LOW_05 = new bits.BitField("c05", LOW_04, 8);
	private static final bits.BitField LOW_06 = new bits.BitField("c06", LOW_05, 8);
	private static final bits.BitField LOW_07 = new bits.BitField("c07", LOW_06, 8);
	private static final bits.BitField LOW_08 = new bits.BitField("c08", LOW_07, 8);
	private static final bits.BitField LOW_09 = new bits.BitField("c09", LOW_08, 8);
	private static final bits.BitField LOW_10 = new bits.BitField("c10", LOW_09, 8);
	private static final bits.BitField LOW_11 = new bits.BitField("c11", LOW_10, 8);
	private static final bits.BitField LOW_12 = new bits.BitField("c12", LOW_11, 8);
	private static final bits.BitField LOW_13 = new bits.BitField("c13", LOW_12, 8);
	private static final bits.BitField LOW_14 = new bits.BitField("c14", LOW_13, 8);
	private static final bits.BitField LOW_15 = new bits.BitField("c15", LOW_14, 8);
	private static final bits.BitField LOW_16 = new bits.BitField("c16", LOW_15, 8);
	private static final bits.BitField LOW_17 = new bits.BitField("c17", LOW_16, 8);
	private static final bits.BitField LOW_18 = new bits.BitField("c18", LOW_17, 8);
	private static final bits.BitField LOW_19 = new bits.BitField("c19", LOW_18, 8);
	private static final bits.BitField LOW_20 = new bits.BitField("c20", LOW_19, 8);
	private static final bits.BitField LOW_21 = new bits.BitField("c21", LOW_20, 8);
	private static final bits.BitField LOW_22 = new bits.BitField("c22", LOW_21, 8);
	private static final bits.BitField LOW_23 = new bits.BitField("c23", LOW_22, 8);
	private static final bits.BitField LOW_24 = new bits.BitField("c24", LOW_23, 8);
	private static final bits.BitField LOW_25 = new bits.BitField("c25", LOW_24, 8);
	private static final bits.BitField LOW_26 = new bits.BitField("c26", LOW_25, 8);
	private static final bits.BitField LOW_27 = new bits.BitField("c27", LOW_26, 8);
	private static final bits.BitField LOW_28 = new bits.BitField("c28", LOW_27, 8);
	private static final bits.BitField LOW_29 = new bits.BitField("c29", LOW_28, 8);
	private static final bits.BitField LOW_30 = new bits.BitField("c30", LOW_29, 8);
	private static final bits.BitField LOW_31 = new bits.BitField("c31", LOW_30, 8);
	/**
	 * src and id follow the 32 eight-bit fields and close the first chain.
	 */
	private static final bits.BitField SRC = new bits.BitField("src", LOW_31, 8);
	private static final bits.BitField ID = new bits.BitField("id", SRC, 8);
	/**
	 * Starts the second chain at offset 0 instead of after id, so it describes a separate region
	 * and reuses the names c00 to c31.
	 */
	private static final bits.BitField HIGH_00 = new bits.BitField("c00", 0, 8);
	private static final bits.BitField HIGH_01 = new bits.BitField("c01", HIGH_00, 8);
	private static final bits.BitField HIGH_02 = new bits.BitField("c02", HIGH_01, 8);
	private static final bits.BitField HIGH_03 = new bits.BitField("c03", HIGH_02, 8);
	private static final bits.BitField HIGH_04 = new bits.BitField("c04", HIGH_03, 8);
	private static final bits.BitField HIGH_05 = new bits.BitField("c05", HIGH_04, 8);
	private static final bits.BitField HIGH_06 = new bits.BitField("c06", HIGH_05, 8);
	private static final bits.BitField HIGH_07 = new bits.BitField("c07", HIGH_06, 8);
	private static final bits.BitField HIGH_08 = new bits.BitField("c08", HIGH_07, 8);
	private static final bits.BitField HIGH_09 = new bits.BitField("c09", HIGH_08, 8);
	private static final bits.BitField HIGH_10 = new bits.BitField("c10", HIGH_09, 8);
	private static final bits.BitField HIGH_11 = new bits.BitField("c11", HIGH_10, 8);
	private static final bits.BitField HIGH_12 = new bits.BitField("c12", HIGH_11, 8);
	private static final bits.BitField HIGH_13 = new bits.BitField("c13", HIGH_12, 8);
	private static final bits.BitField HIGH_14 = new bits.BitField("c14", HIGH_13, 8);
	private static final bits.BitField HIGH_15 = new bits.BitField("c15", HIGH_14, 8);
	private static final bits.BitField HIGH_16 = new bits.BitField("c16", HIGH_15, 8);
	private static final bits.BitField HIGH_17 = new bits.BitField("c17", HIGH_16, 8);
	private static final bits.BitField HIGH_18 = new bits.BitField("c18", HIGH_17, 8);
	private static final bits.BitField HIGH_19 = new bits.BitField("c19", HIGH_18, 8);
	private static final bits.BitField HIGH_20 = new bits.BitField("c20", HIGH_19, 8);
	private static final bits.BitField HIGH_21 = new bits.BitField("c21", HIGH_20, 8);
	private static final bits.BitField HIGH_22 = new bits.BitField("c22", HIGH_21, 8);
	private static final bits.BitField HIGH_23 = new bits.BitField("c23", HIGH_22, 8);
	private static final bits.BitField HIGH_24 = new bits.BitField("c24", HIGH_23, 8);
	private static final bits.BitField HIGH_25 = new bits.BitField("c25", HIGH_24, 8);
	private static final bits.BitField HIGH_26 = new bits.BitField("c26", HIGH_25, 8);
	private static final bits.BitField HIGH_27 = new bits.BitField("c27", HIGH_26, 8);
	private static final bits.BitField HIGH_28 = new bits.BitField("c28", HIGH_27, 8);
	private static final bits.BitField HIGH_29 = new bits.BitField("c29", HIGH_28, 8);
	private static final bits.BitField HIGH_30 = new bits.BitField("c30", HIGH_29, 8);
	private static final bits.BitField HIGH_31 = new bits.BitField("c31", HIGH_30, 8);
	/**
	 * Last field of the second chain; its end sets CODE_BYTES.
	 */
	private static final bits.BitField CODE = new bits.BitField("code", HIGH_31, 8);

	/**
	 * Lists the first chain in reverse of its build order, from id down to the 1-bit field: 36
	 * entries.
	 */
	private static final bits.BitField[] ID_FIELDS = new bits.BitField[] {
		ID, SRC,
    LOW_31, LOW_30, LOW_29, LOW_28, LOW_27, LOW_26, LOW_25, LOW_24,
    LOW_23, LOW_22, LOW_21, LOW_20, LOW_19, LOW_18, LOW_17, LOW_16,
    LOW_15, LOW_14, LOW_13, LOW_12, LOW_11, LOW_10, LOW_09, LOW_08,
    LOW_07, LOW_06, LOW_05, LOW_04, LOW_03, LOW_02, LOW_01, LOW_00,
    HASH, ONE,
	};

	/**
	 * Lists the second chain in build order, c00 through c31 and then code: 33 entries.
	 */
	private static final bits.BitField[] HIGH_FIELDS = new bits.BitField[] {
		HIGH_00, HIGH_01, HIGH_02, HIGH_03, HIGH_04, HIGH_05, HIGH_06, HIGH_07,
		HIGH_08, HIGH_09, HIGH_10, HIGH_11, HIGH_12, HIGH_13, HIGH_14, HIGH_15, 
		HIGH_16, HIGH_17, HIGH_18, HIGH_19, HIGH_20, HIGH_21, HIGH_22, HIGH_23, 
		HIGH_24, HIGH_25, HIGH_26, HIGH_27, HIGH_28, HIGH_29, HIGH_30, HIGH_31, 
		CODE,
	};

  /**
   * Bit just past the end of id, the last field of the first chain.
   */
  private static final int ID_END_BITS = ID.offset + ID.size;
	/**
	 * Rounds bits up to whole bytes: 280 bits give (280 + 7) / 8 = 35, and 281 bits give 36.
	 */
	public static final int ID_BYTES = (ID_END_BITS + 7) / 8;

  private static final int CODE_END_BITS = CODE.offset + CODE.size;
	/**
	 * Same rounding for the second chain, which ends after code.
	 */
	public static final int CODE_BYTES = (CODE_END_BITS + 7) / 8;

  private final byte[][] cache = new byte[256][];

  // Folds all bytes into an 8-bit hash.
  public static int checksum(byte[] data) {
    // Starts from 0, so an empty array yields 0.
    int hash = 0;
		for (byte b : data)  {
      // Each step mixes shifted copies of the running hash with the next byte. The b & 0xff keeps
      // a negative byte such as -1 as 255 instead of sign-extending it. For a single byte the
      // shift terms are all 0, so the result is (b ^ 0x01) & 0xff, and the array {1} gives 0.
      hash ^= (hash >>> 2) ^ (hash << 5) ^ (hash << 13) ^ (b & 0xff) ^ 0x80001801;
    }
    // Only the low 8 bits are kept, so the result lies in 0 to 255.
    return hash & 0xff;
  }
}
