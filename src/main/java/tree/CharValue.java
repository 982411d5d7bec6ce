/*
 * Wraps one character together with its character type as a tree value. Visiting goes to
 * visitChar, while equality and hashing inherited from Value use the boxed Character.
 */
package tree;

import types.CharType;
import types.Type;

public class CharValue extends Value {
    private Character value;

    public static CharValue of(char c, CharType type) {
        return new CharValue(c, type);
    }

    /**
     * The private no-argument constructor gives a NUL character of the default character type.
     */
    private CharValue() {
        this('\000', Type.CHARACTER);
    }

    private CharValue(char c, CharType type) {
        super(type);
        this.value = c;
    }

    public Character getValue() {
        return value;
    }

    public void accept(Visitable visitor, Object cxt) {
        visitor.visitChar(this, cxt);
    }

    public Object toJava() {
        return getValue();
    }
}
