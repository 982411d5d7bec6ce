/*
 * Visitor.visit casts any element that is not Compound, Leaf or Operator to Statement.
 */
package tree;

public interface Statement extends Element {
}
