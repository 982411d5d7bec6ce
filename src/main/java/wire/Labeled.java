/*
 * Marker type adding nothing beyond the addressable interface it extends.
 */
package wire;

public interface Labeled extends memory.Addressable {
}
