/*
 * Decodes fixed bit fields from an instruction word held in a long: three 12-bit fields at bits
 * 36-47, 24-35 and 12-23, a flag at bit 0, a 4-bit condition code at bits 1-4, a 7-bit opcode at
 * bits 5-11 and a signed 19-bit offset at bits 5-23. Disassembler calls these static methods to
 * build each printed line.
 */
package disasm;

import trace.Condition;
import trace.Decoder;
import trace.Insn;

public class Bits implements Decoder {
  private static int field(final long instruction, final long mask, final int offset) {
    return (int) ((instruction & mask) >>> offset & 0xFFF);
  }

  public static int firstField(final long instruction) {
    return field(instruction, 0xFFF000000000L, 0x24);
  }

  public static int secondField(final long instruction) {
    return field(instruction, 0xFFF000000L, 0x18);
  }

  public static int thirdField(final long instruction) {
    return field(instruction, 0xFFF000L, 0xC);
  }

  public static boolean isFlagSet(final long instruction) {
    return testBit(instruction, 0x1L, 0x0) == 1;
  }

  public static int signedOffset(final long instruction) {
    // Takes bits 5-23 as a 19-bit value whose bit 18 is the sign; setting bits 19-31 extends it,
    // so raw 0x7FFFF yields -1 and 0x40000 yields -262144.
    int unsignedOffset = (int) ((instruction & 0x00FFFFE0) >>> 5 & 0x7FFFF);
    if ((unsignedOffset & 0x00040000) != 0) {
      // sign-extend
      unsignedOffset |= 0xFFF80000L;
    }
    return unsignedOffset;
  }

  public static Condition condition(final long instruction) {
    return Condition.fromCode(conditionCode(instruction));
  }

  public static int conditionCode(final long instruction) {
    return (int) ((instruction & 0x0000001E) >>> 1);
  }

  public static int testBit(final long instruction, final long mask, final int offset) {
    return (instruction & mask) >>> offset == 0 ? 0 : 1;
  }

  public static int opcode(final long instruction) {
    return (int) ((instruction & 0x00000FE0) >>> 5);
  }

  @SuppressWarnings("WeakerAccess")
  public static String mnemonic(final long instruction) {
    final int opcode = opcode(instruction);
    try {
      return Insn.fromOpcode(opcode).getMnemonic();
    } catch (final IllegalArgumentException ex) {
      return "";
    }
  }
}
