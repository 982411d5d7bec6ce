package tree;

import types.Type;

/**
 * A numeric value that may carry a label; when present the label is
 * rendered instead of the value.
 */
public abstract class NamedValue extends Value implements Scalar {
    protected String label;

    protected NamedValue(String label, Type type) {
        super(type);
        this.label = label;
    }

    /**
     * Final, so no subclass can bypass the label; without a label the number's text is printed.
     */
    public final String render() {
        return (label != null) ? label : super.render();
    }

    public abstract Number asNumber();

    public Object toJava() {
        return asNumber();
    }
}
