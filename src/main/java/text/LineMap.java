package text;

import util.IntList;

/**
 * Maps offsets in a text to 1-based lines and columns.
 */
public class LineMap {

    /**
     * Offset of the first character of each line; line 1 starts at 0.
     */
    private final IntList lineStarts = new IntList(16);

    public LineMap(final CharSequence text) {
        lineStarts.add(0);
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lineStarts.add(i + 1);
            }
        }
    }

    public int getLine(final int offset) {
        int line = 1;
        while (line < lineStarts.size() && lineStarts.get(line) <= offset) {
            ++line;
        }
        return line;
    }

    public int getColumn(final int line, final int offset) {
        return offset - lineStarts.get(line - 1) + 1;
    }
}
