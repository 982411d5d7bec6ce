package tree;

/**
 * Marker for objects attached to a node.
 */
public interface NodeAttachment {
}
