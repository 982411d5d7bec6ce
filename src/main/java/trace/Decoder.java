package trace;

/**
 * Marker for instruction word decoders.
 */
public interface Decoder {
}
