/*
 * Dispatches an element by its marker interface to one of four visit methods, each calling accept,
 * which calls back into the typed callbacks. Every typed callback funnels through visitValue,
 * visitNode and visitLeaf into visitDefault, which returns true. A subclass overrides one step of
 * this chain to act on a value kind.
 */
package tree;

public class Visitor implements Visitable {
    /**
     * Compound is checked first, so an element that is both Compound and Leaf goes to
     * visitCompound; anything matching none of the three is cast to Statement.
     */
    public Element visit(Element el, Object cxt) {
        if (el instanceof Compound) {
            return visitCompound((Compound)el, cxt);
        } else if (el instanceof Leaf) {
            return visitLeafElement((Leaf)el, cxt);
        } else if (el instanceof Operator) {
            return visitOperator((Operator)el, cxt);
        }
        return visitStatement((Statement)el, cxt);
    }

    public Operator visitOperator(Operator op, Object cxt) {
        // accept returns void, so the callbacks' booleans never reach the caller, and each visit
        // method returns its argument unchanged.
        op.accept(this, cxt);
        return op;
    }

    public Leaf visitLeafElement(Leaf terminal, Object cxt) {
        terminal.accept(this, cxt);
        return terminal;
    }

    public Compound visitCompound(Compound combined, Object cxt) {
        combined.accept(this, cxt);
        return combined;
    }

    public Statement visitStatement(Statement decl, Object cxt) {
        decl.accept(this, cxt);
        return decl;
    }

    public boolean visitChar(CharValue elm, Object cxt) {
        return visitValue(elm, cxt);
    }

    public boolean visitDouble(DoubleValue elm, Object cxt) {
        return visitValue(elm, cxt);
    }

    public boolean visitInt(IntValue elm, Object cxt) {
        return visitValue(elm, cxt);
    }

    public boolean visitDecimal(DecimalValue elm, Object cxt) {
        return visitValue(elm, cxt);
    }

    protected boolean visitLeaf(Leaf terminal, Object cxt) {
        return visitDefault(terminal, cxt);
    }

    protected boolean visitValue(Value v, Object cxt) {
        return visitNode(v, cxt);
    }

    /**
     * An Expression is a Leaf through Node, so it can be handed on to visitLeaf.
     */
    protected boolean visitNode(Expression e, Object cxt) {
        return visitLeaf(e, cxt);
    }

    protected boolean visitDefault(Element el, Object cxt) {
        return true;
    }
}
