/*
 * Leaf elements go to visitLeafElement; EMPTY is a shared zero-length array.
 */
package tree;

public interface Leaf extends Element {
    public static final Leaf[] EMPTY = new Leaf[0];
}
