package tree;

/**
 * Renders tree elements as text.
 */
public class Printer extends Visitor {
    /**
     * Shared instance used by AbstractNode.render; its PrintContext supplies the indent width to
     * each Emitter.
     */
    static final Printer DEFAULT;
    static {
        DEFAULT = new Printer();
    }

    private final PrintContext context = new PrintContext();

    public String print(Element element) {
        return print(element, 0);
    }

    public String print(Element element, int indent) {
        return print(element, indent, new StringBuilder(1000)).toString();
    }

    /**
     * Each call builds a new Emitter starting at column 1, so text already in buf does not count
     * toward the indent.
     */
    public StringBuilder print(Element element, int indent, StringBuilder buf) {
        visit(element, new Emitter(buf, context, indent));

        return buf;
    }

    public boolean visitInt64(IntValue value, Emitter out) {
        super.visitInt(value, out);
        long raw = value.longValue();
        out.write("/*");
        // %x prints negative longs in two's complement, e.g. -1 gives 0xffffffffffffffff.
        out.write(String.format("0x%x", raw));
        out.write("*/");
        return false;
    }

    protected boolean visitLeaf(Leaf terminal, Emitter out) {
        out.write(terminal.toString());
        return false;
    }

    protected boolean visitValue(Value value, Emitter out) {
        out.write(value.render());
        return false;
    }

    /**
     * The Object-typed overrides cast the context to Emitter, so visiting with any other context
     * throws ClassCastException.
     */
    @Override
    protected boolean visitValue(Value value, Object cxt) {
        return visitValue(value, (Emitter) cxt);
    }

    @Override
    protected boolean visitLeaf(Leaf terminal, Object cxt) {
        return visitLeaf(terminal, (Emitter) cxt);
    }

    @Override
    public boolean visitInt(IntValue value, Object cxt) {
        return visitInt64(value, (Emitter) cxt);
    }
}
