/*
 * Holds one SBE message block: its id, its block length and the field slots read from it.
 * MessageSpec sums these block lengths.
 */
package emulator;

import java.util.List;

/**
 * One block of an SBE message.
 */
public class GroupSpec {
    public final int id;
    public final int blockLength;
    public final List<FieldSlot> slots;

    GroupSpec(final int id, final int blockLength, final List<FieldSlot> slots) {
        this.id = id;
        this.blockLength = blockLength;
        this.slots = slots;
    }
}
