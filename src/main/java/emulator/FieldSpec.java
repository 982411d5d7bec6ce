package emulator;

/**
 * Where a FIX field's value lands in the input registers (a fixfield line). maskA bits 0-2 mark
 * the count field that starts repeating group 0-2, bits 4-6 the groups the field is inside;
 * maskB bits 0-2 mark the field that starts each entry of a group.
 */
public class FieldSpec {
    public final int offset;
    public final int maskA;
    public final int maskB;
    private final int groupSize;
    private final int groupLimit;

    FieldSpec(final int offset, final int maskA, final int maskB, final int groupSize,
            final int groupLimit) {
        this.offset = offset;
        this.maskA = maskA;
        this.maskB = maskB;
        this.groupSize = groupSize;
        this.groupLimit = groupLimit;
    }

    /**
     * Registers one entry of the group takes; a field has one size and limit for its groups.
     */
    public int sizeOf(final int group) {
        return groupSize;
    }

    /**
     * The furthest register offset an entry of the group may start at.
     */
    public int limitOf(final int group) {
        return groupLimit;
    }
}
