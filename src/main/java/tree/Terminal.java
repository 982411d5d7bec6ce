/*
 * Leaf marker shared by Value and Scalar; Visitor dispatches it like any other Leaf.
 */
package tree;

public interface Terminal extends Leaf {
}
