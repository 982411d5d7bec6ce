/*
 * Marks elements that Visitor.visit sends to visitCompound, checked before every other kind.
 */
package tree;

public interface Compound extends Element {
}
