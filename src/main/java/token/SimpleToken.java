/*
 * Immutable token that records a name and a span (offset and length) in some text, plus an
 * optional line map used only to turn the offset into a line and column for display. Equality,
 * hashing and sameAs rest on name, offset and length alone, so tokens over different text with
 * equal spans are equal. Ordering compares offsets only.
 */
package token;

public class SimpleToken implements Token {
    public final CharSequence text;
    public final String name;
    public final int offset;
    public final int length;
    public final text.LineMap source;

    public SimpleToken(String name, CharSequence text, int offset, int length, text.LineMap source) {
        this.text = text;
        this.offset = offset;
        this.length = length;
        this.name = name;
        this.source = source;
    }

    /**
     * Positive when this token starts later: offsets 10 and 4 give 6.
     */
    public int offsetDelta(Token token) {
        return offset - token.getOffset();
    }

    public final boolean sameAs(Token other) {
        return name.equals(other.getName()) &&
                offset == other.getOffset() &&
                length == other.getLength();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Token)) return false;

        return this == obj || sameAs((Token) obj);
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    public int positionAt(int line) {
        return source != null
                ? source.getColumn(line, offset)
                : -1;
    }

    public int position() {
        return source != null ? source.getLine(offset) : -1;
    }

    @Override
    public int hashCode() {
        int result;
        result = name.hashCode();
        result = 31 * result + offset;
        result = 31 * result + length;
        return result;
    }

    @Override
    public String toString() {
        final int line = position();
        // With no line map both parts are -1, as in "ident (-1, -1)".
        return name + " (" + line + ", " + positionAt(line) + ")";
    }

    @Override
    public int compareTo(Object o) {
        return offsetDelta((Token) o);
    }
}
