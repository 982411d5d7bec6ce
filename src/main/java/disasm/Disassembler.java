/*
 * Formats one decoded instruction as a line of hex columns: the address, the three 12-bit fields,
 * the opcode, and the condition code with its name. The tail depends on the bit-0 flag: when it is
 * set, the line ends with the address plus the signed offset; otherwise it ends with the mnemonic,
 * followed by "@target" when branchTarget finds one.
 */
package disasm;

import trace.Insn;

public class Disassembler {
  /**
   * Returns start minus (instruction length - 3), or -1 when the opcode is unknown or the length
   * is negative; length 5 at start 0x100 gives 0xFE, and length 3 gives start itself.
   */
  private static int branchTarget(final long instruction, final int start) {
    final int opcode = Bits.opcode(instruction);
    try {
      final Insn insn = Insn.fromOpcode(opcode);
      final int displacement = insn.getLength() - 3;
      return insn.getLength() >= 0 ? start - displacement : -1;
    } catch (final IllegalArgumentException ex) {
      return -1;
    }
  }

  public static String formatLine(final int address, final long instruction) {
    final boolean flagged = Bits.isFlagSet(instruction);
    // Condition.fromCode throws IllegalArgumentException for codes 11 to 15, which the 4-bit
    // condition field can hold; such a code prints with an empty name.
    String conditionName;
    try {
      conditionName = Bits.condition(instruction).getLowerName();
    } catch (final IllegalArgumentException ex) {
      conditionName = "";
    }
    if (flagged) {
      return String.format(
          "%05x :  %03x   %03x   %03x  %02x %1x=%-7s %05x",
          address,
          Bits.firstField(instruction),
          Bits.secondField(instruction),
          Bits.thirdField(instruction),
          Bits.opcode(instruction),
          Bits.conditionCode(instruction),
          conditionName,
          address + Bits.signedOffset(instruction));
    } else {
      final int branchTarget = branchTarget(instruction, address);
      // A negative result, including a computed target below zero, drops the "@" column.
      if (branchTarget >= 0) {
        return String.format(
            "%05x :  %03x   %03x   %03x  %02x %1x=%-7s %10s @%05x",
            address,
            Bits.firstField(instruction),
            Bits.secondField(instruction),
            Bits.thirdField(instruction),
            Bits.opcode(instruction),
            Bits.conditionCode(instruction),
            conditionName,
            Bits.mnemonic(instruction),
            branchTarget);
      } else {
        return String.format(
            "%05x :  %03x   %03x   %03x  %02x %1x=%-7s %10s",
            address,
            Bits.firstField(instruction),
            Bits.secondField(instruction),
            Bits.thirdField(instruction),
            Bits.opcode(instruction),
            Bits.conditionCode(instruction),
            conditionName,
            Bits.mnemonic(instruction));
      }
    }
  }
}
