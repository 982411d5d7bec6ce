package emulator;

import java.util.HashMap;
import java.util.Map;

/**
 * The SBE message templates of each table.
 */
public class Templates {
    private final Map<Integer, MessageSpec> specs = new HashMap<>();

    void add(final int table, final MessageSpec spec) {
        specs.put(table << 16 | spec.templateId, spec);
    }

    /**
     * Returns null for a template the table does not hold.
     */
    public MessageSpec find(final int templateId, final int table) {
        return specs.get(table << 16 | templateId & 0xFFFF);
    }
}
