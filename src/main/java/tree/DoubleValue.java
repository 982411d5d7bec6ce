/*
 * Wraps a double with a floating type, FLOAT64 by default, and offers shared NaN and infinity
 * instances built once when the class loads.
 */
package tree;

import types.Type;

public class DoubleValue extends NamedValue {
	public static DoubleValue NAN, POSITIVE_INFINITY, NEGATIVE_INFINITY;
	static {
		// Value.equals compares through Double.equals, which treats every NaN as equal to NaN but
		// 0.0 as unequal to -0.0, so NAN equals any NaN DoubleValue.
		NAN = of(Double.NaN);
		POSITIVE_INFINITY = of(Double.POSITIVE_INFINITY);
		NEGATIVE_INFINITY = of(Double.NEGATIVE_INFINITY);
	}


	public static DoubleValue of(double val) {
		return new DoubleValue(null, val);
	}

	public static DoubleValue of(double val, Type type) {
		assert(type.isFloat());
		return new DoubleValue(null, val, type);
	}

	private final Double value;

	private DoubleValue(String label, Double d) {
		this(label, d, Type.FLOAT64);
	}

	private DoubleValue(String label, Double d, Type type) {
		super(label, type);
		this.value = d;
	}

	public Double getValue() {
		return value;
	}

	public void accept(Visitable visitor, Object cxt) {
		visitor.visitDouble(this, cxt);
	}

	@Override public Number asNumber() {
		return getValue();
	}

	public Object toJava() {
		return getValue();
	}
}
