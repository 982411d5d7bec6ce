package log;

import java.util.Map;

/**
 * A node of the logger tree. Intermediate nodes of a dotted name have no logger.
 */
class LoggerNode {

    final LoggerNode parent;

    Logger logger;

    Map<String, LoggerNode> children;

    LoggerNode(final LoggerNode parent, final Logger logger) {
        this.parent = parent;
        this.logger = logger;
    }

    /**
     * Lets the nearest loggers below this node recompute their inherited level.
     */
    void updateChildren() {
        if (children == null) {
            return;
        }
        for (final LoggerNode child : children.values()) {
            if (child.logger != null) {
                child.logger.updateLevel();
            } else {
                child.updateChildren();
            }
        }
    }
}
