package tree;

import types.Type;

/**
 * Base class for tree nodes that carry a type.
 */
public abstract class Node extends AbstractNode implements Leaf {
    /**
     * Protected and not final, so subclasses may replace the type.
     */
    protected Type type;

    protected Node(Type type) {
        this.type = type;
    }
}
