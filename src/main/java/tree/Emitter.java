/*
 * Appends text to a builder while tracking the column, indenting before the first write of a line
 * and putting a space between words only when a write forces it.
 */
package tree;

class Emitter {
    private int column;
    private int indentColumns;
    private final int indentWidth;
    private final String newline = "\n";

    private boolean pendingSpace;
    private int lineLength;

    private final StringBuilder out;

    private static final boolean assertionsOff
        = !Printer.class.desiredAssertionStatus();

    /**
     * Output starts indent levels of indentWidth spaces in.
     */
    Emitter(StringBuilder out, PrintContext context, int indent) {
        this.out = out;
        this.column = 1;
        this.indentWidth = context.indentWidth;
        this.indentColumns = indent * indentWidth;
    }

    /**
     * Pads with spaces until the column passes indentColumns.
     */
    void writeIndent() {
        // column starts at 1, so indentColumns of 4 appends four spaces and leaves column at 5;
        // later calls on the same line append nothing.
        while (column <= indentColumns) {
            out.append(' ');
            ++column;
            pendingSpace = false;
        }
    }

    void writeSpace() {
        // Writes a space only after an earlier write set pendingSpace, so a call at the start or a
        // second call in a row adds nothing.
        if (!pendingSpace)
            return;

        lineLength = 0;
        out.append(' ');
        ++column;
        pendingSpace = false;
    }

    void write(String str) {
        write(str, false);
    }

    void write(String str, boolean force) {
        // Column counting assumes one line, so the text must not contain a newline.
        assert(assertionsOff || !str.contains(newline));

        lineLength = 0;

        if (indentColumns != 0)
            writeIndent();

        // Without force no space is written, so consecutive writes are joined directly.
        if (force)
            writeSpace();

        out.append(str);
        column += str.length();
        pendingSpace = true;
    }
}
