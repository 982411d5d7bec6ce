package tree;

/**
 * Callbacks for the value kinds of the tree.
 */
public interface Visitable {
    /**
     * The value classes' accept methods ignore these boolean results.
     */
    boolean visitChar(CharValue element, Object cxt);
    boolean visitDouble(DoubleValue element, Object cxt);
    boolean visitInt(IntValue element, Object cxt);
    boolean visitDecimal(DecimalValue element, Object cxt);
}
