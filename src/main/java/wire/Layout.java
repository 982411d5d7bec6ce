/*
 * Fixed byte layout of one tuple, each field placed right after the previous one. Four single
 * bytes sit at 0 to 3, six two-byte fields at 4, 6, 8, 10, 12 and 14, and the template byte at 16,
 * for 17 bytes in all.
 */
package wire;

interface Layout {

    ByteField FLAGS = new ByteField(0, "flags");
    ByteField IN_TUPLE_SIZE = new ByteField(FLAGS, "in tuple size");
    ByteField OUT_TUPLE_SIZE = new ByteField(IN_TUPLE_SIZE, "out tuple size");
    ByteField SOCKET_ID = new ByteField(OUT_TUPLE_SIZE, "socket id");
    ShortField TARGET_ID = new ShortField(SOCKET_ID, "target id");
    ShortField NEXT_CASE_ID = new ShortField(TARGET_ID, "next case id");
    ShortField NEXT_SIBLING_ID = new ShortField(NEXT_CASE_ID, "next sibling id");
    ShortField PASS_THROUGH_ID = new ShortField(NEXT_SIBLING_ID, "pass-through id");
    ShortField ALU1_MICROCODE = new ShortField(PASS_THROUGH_ID, "ALU-1 microcode");
    ShortField ALU2_MICROCODE = new ShortField(ALU1_MICROCODE, "ALU-2 microcode");
    ByteField FIX_OUTPUT_TEMPLATE = new ByteField(ALU2_MICROCODE, "FIX output template");

    /**
     * Other code takes the last entry as the end of the tuple, so it must stay the field that ends
     * last.
     */
    Field[] FIELDS = new Field[]{
        FLAGS,
        IN_TUPLE_SIZE,
        OUT_TUPLE_SIZE,
        SOCKET_ID,
        TARGET_ID,
        NEXT_CASE_ID,
        NEXT_SIBLING_ID,
        PASS_THROUGH_ID,
        ALU1_MICROCODE,
        ALU2_MICROCODE,
        FIX_OUTPUT_TEMPLATE,
    };
}
