/*
 * A named text span; NONE stands for no token, with -1 offset.
 */
package token;

public interface Token extends Comparable {
    public static final Token NONE = new SimpleToken(
            null, null, -1, -1, null);

    int getLength();

    String getName();

    int getOffset();
}
