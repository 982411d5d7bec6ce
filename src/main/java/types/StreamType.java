/*
 * Stream types keyed by pipeline stage: one named constant per stage except WIRE, plus an untyped
 * stream with no stage. typeName gives the stage's lowercase name, e.g. "repeat_foreach" for
 * REPEAT_FOREACH.
 */
package types;

import java.util.HashMap;
import java.util.Map;
import pipeline.Stage;

public abstract class StreamType extends SimpleType {
    /**
     * Raw map from Stage to its NamedStreamType, filled by NamedStreamType constructors as the
     * constants below initialize; it must stay declared above them, because static fields
     * initialize in order and an earlier use would find it null.
     */
    static final Map REGISTRY = new HashMap();
    /**
     * Not registered, since only NamedStreamType's constructor writes to REGISTRY.
     */
    static final StreamType UNTYPED = new UntypedStreamType(null);
    public static final StreamType AGGREGATE = new NamedStreamType(Stage.AGGREGATE);
    public static final StreamType BOOK = new NamedStreamType(Stage.BOOK);
    public static final StreamType CALLBACK = new NamedStreamType(Stage.CALLBACK);
    public static final StreamType CASE = new NamedStreamType(Stage.CASE);
    public static final StreamType COMBINE = new NamedStreamType(Stage.COMBINE);
    public static final StreamType DELETE_AGGREGATE_GROUP = new NamedStreamType(Stage.DELETE_AGGREGATE_GROUP);
    public static final StreamType ENRICH = new NamedStreamType(Stage.ENRICH);
    public static final StreamType FILTER = new NamedStreamType(Stage.FILTER);
    public static final StreamType FORK = new NamedStreamType(Stage.FORK);
    public static final StreamType INPUT = new NamedStreamType(Stage.INPUT);
    public static final StreamType JOIN = new NamedStreamType(Stage.JOIN);
    public static final StreamType KEEPALIVE = new NamedStreamType(Stage.KEEPALIVE);
    public static final StreamType MAP = new NamedStreamType(Stage.MAP);
    public static final StreamType OUTPUT = new NamedStreamType(Stage.OUTPUT);
    public static final StreamType REPEAT_FOREACH = new NamedStreamType(Stage.REPEAT_FOREACH);
    public static final StreamType REPEAT_WHILE = new NamedStreamType(Stage.REPEAT_WHILE);
    public static final StreamType TIMER = new NamedStreamType(Stage.TIMER);
    protected final Stage stage;

    StreamType(Stage stage) {
        super(Kind.STREAM);
        this.stage = stage;
    }

    @Override
    public String typeName() {
        return stage.getLowerName();
    }
}
