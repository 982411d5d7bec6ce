/*
 * Root of the type model: each type wraps a Kind, and the is-methods answer from the Kind's flags
 * or by identity. Shared instances live as static fields. typeName defaults to the kind's
 * lowercase name, so INT08 prints "int08", and toString returns typeName, so types print directly
 * in strings.
 */
package types;

public abstract class Type {
    public static final Type UNDEFINED = new UndefinedType();
    public static final AdapterType ADAPTER = new AdapterType();
    public static final AnyType ANY = new AnyType();
    public static final BooleanType BOOLEAN = new BooleanType();
    public static final CharType CHARACTER = new CharType();
    /**
     * COLLECTION and STREAM reuse the untyped instances that CollectionType and StreamType create,
     * rather than new ones.
     */
    public static final CollectionType COLLECTION = CollectionType.UNTYPED_COLLECTION;
    public static final Float32Type FLOAT32 = new Float32Type();
    public static final Float64Type FLOAT64 = new Float64Type();
    public static final MoneyType MONEY = new MoneyType();
    public static final Int8Type INT08 = new Int8Type();
    public static final Int16Type INT16 = new Int16Type();
    public static final Int32Type INT32 = new Int32Type();
    public static final Int64Type INT64 = new Int64Type();
    public static final NullType NULL = new NullType();
    public static final StreamType STREAM = StreamType.UNTYPED;
    public static final Int64Value ARRAY = Int64Value.create(0);
    public static final TimestampType TIMESTAMP = new TimestampType();
    public static final UInt8Type UINT08 = new UInt8Type();
    public static final UInt16Type UINT16 = new UInt16Type();
    public static final UInt32Type UINT32 = new UInt32Type();
    public static final UInt64Type UINT64 = new UInt64Type();
    public static final VoidType VOID = new VoidType();
    protected final Kind kind;

    protected Type(Kind kind) {
        this.kind = kind;
    }

    /**
     * Subclasses override this for parameterized names such as "list<T>" and "int64[2]".
     */
    public String typeName() {
        return kind.getLowerName();
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * True for array and string kinds, and also for ANY, whose flags set every bit.
     */
    public final boolean isContainer() {
        return kind.isIndirect();
    }

    public final boolean isFloat() {
        return kind.isFloat();
    }

    public final boolean isIntegral() {
        return kind.isIntegral();
    }

    public final boolean isMoney() {
        return kind == Kind.MONEY;
    }

    public final boolean isString() {
        return kind == Kind.STRING;
    }

    @Override
    public String toString() {
        return typeName();
    }
}
