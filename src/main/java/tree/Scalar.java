/*
 * Terminal marker that NamedValue implements for its single-number values.
 */
package tree;

public interface Scalar extends Terminal {
}
