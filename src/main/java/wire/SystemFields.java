/*
 * Addressable type holding two fixed system field name strings.
 */
package wire;

public class SystemFields implements Labeled {
    private static final String[] SYSTEM_FIELD_NAMES =
            new String[]{
                    "$system$field$0",
                    "$system$field$1"};
}
