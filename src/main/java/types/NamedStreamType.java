/*
 * Stream type bound to one pipeline stage; each instance registers itself in StreamType.REGISTRY
 * under its stage, and equality and hashing use the stage alone.
 */
package types;

import pipeline.Stage;

class NamedStreamType extends StreamType {
    public NamedStreamType(Stage stage) {
        super(stage);
        REGISTRY.put(stage, this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NamedStreamType)) {
            return false;
        } else {
            NamedStreamType namedstreamtype = (NamedStreamType) obj;
            return stage == namedstreamtype.stage;
        }
    }

    @Override
    public int hashCode() {
        return stage.hashCode();
    }
}
