package tree;

/**
 * Holds the assertion status of Element.
 */
class AssertionHolder {
    /**
     * Fixed at class initialisation; true when assertions are disabled for Element.
     */
    static final boolean assertionsOff =
        !Element.class.desiredAssertionStatus();
}
