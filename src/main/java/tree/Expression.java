/*
 * Base for typed tree nodes that act as expressions; it only passes the type on to Node.
 */
package tree;

import types.Type;

public abstract class Expression extends Node {
    protected Expression(Type type) {
        super(type);
    }
}
