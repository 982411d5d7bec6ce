package memory;

/**
 * Marker for things that have a place in memory.
 */
public interface Addressable {
}
