/*
 * Character type that keeps a '\0' CharValue built with itself.
 */
package types;

import tree.CharValue;

public final class CharType extends Type {
    private final CharValue value = CharValue.of('\0', this);

    CharType() {
        super(Kind.CHARACTER);
    }
}
