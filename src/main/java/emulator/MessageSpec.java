package emulator;

import java.util.List;

/**
 * An SBE message template; length is the total of its blocks' lengths.
 */
public class MessageSpec {
    public final int templateId;
    public final int length;
    public final List<GroupSpec> groups;

    MessageSpec(final int templateId, final List<GroupSpec> groups) {
        this.templateId = templateId;
        this.groups = groups;
        this.length = groups.stream().mapToInt(group -> group.blockLength).sum();
    }
}
