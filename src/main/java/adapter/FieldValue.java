/*
 * Holds a fixed slot number together with a mutable long value.
 */
package adapter;

public class FieldValue {

	final int slot;
	long value;
	
	FieldValue(int slot, long nullMask, long value) {
		this.slot = slot;
		
		this.value = value;
	}
}
