/*
 * Root interface of the tree: every element accepts a Visitable together with a context object.
 */
package tree;

public interface Element {
    void accept(Visitable visitor, Object cxt);
}
