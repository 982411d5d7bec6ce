/*
 * Marks elements Visitor.visit sends to visitOperator when they are neither Compound nor Leaf.
 */
package tree;

public interface Operator extends Element {
}
